/*
 * Reads a message list under protocol 14001: on errorCode 1 it takes count, then a second int that
 * drives the loop, and rebuilds messages with five fields per entry in wire order.
 */
package app.game.client.image.request.march;

import app.data.message.MessageItem;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet14001 extends RequestTask {

    public int count;
    public ArrayList<MessageItem> messages = new ArrayList<MessageItem>();

    public Packet14001() {
        this.protocolId = 14001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // count is stored but does not bound the loop; the messagesCount read next does, so
            // the two values are independent.
            count = data.readInt();
            int messagesCount = data.readInt();
            messages = new ArrayList<MessageItem>();
            for (int i = 0; i < messagesCount; i++) {
                MessageItem item = new MessageItem();
                item.sender = data.readString();
                item.title = data.readString();
                item.time = data.readLong();
                item.topLevel = data.readByte();
                item.id = data.readLong();
                messages.add(item);
            }
        }
    }
}
