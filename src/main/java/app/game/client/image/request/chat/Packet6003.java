/*
 * Reply 6003 carries an int count and that many chat messages, each parsed by
 * ChatQueueService.readMessage. This class adds no request fields.
 */
package app.game.client.image.request.chat;

import app.game.client.net.request.chat.ChatPacket;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet6003 extends RequestTask {

    public ArrayList<ChatPacket> messages = new ArrayList<ChatPacket>();

    public Packet6003() {
        this.protocolId = 6003;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int messagesCount = data.readInt();
            // The list is replaced on each successful reply and stays as it was on any other
            // errorCode.
            messages = new ArrayList<ChatPacket>();
            for (int i = 0; i < messagesCount; i++) {
                messages.add(ChatQueueService.readMessage(data));
            }
        }
    }
}
