/*
 * Requests one mail by type, id, list type and action type. On errorCode 1, it reads a player id,
 * a list of attached items, and the mail's own sender, time, theme, content and reward state.
 */
package app.game.client.image.request.mail;

import app.image.request.RequestTask;
import app.image.request.mail.MailItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet9002 extends RequestTask {

    public byte mailType;
    public long mailId;
    public int listType;
    public int actionType;
    public int playerId;
    public int itemCount;
    public ArrayList<MailItem> items = new ArrayList<MailItem>();
    public String senderName;
    public long sentTime;
    public String theme;
    public String content;
    public byte rewardState;

    public Packet9002() {
        this.protocolId = 9002;
    }

    @Override
    public PacketBuffer createRequest() {
        // The body order is mailType as a byte, mailId as a long, then listType and actionType as
        // ints.
        PacketBuffer request = new PacketBuffer();
        request.writeByte(mailType);
        request.writeLong(mailId);
        request.writeInt(listType);
        request.writeInt(actionType);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            playerId = data.readInt();
            // itemCount drives the loop and equals items.size() after a full read.
            itemCount = data.readInt();
            items = new ArrayList<MailItem>();
            for (int i = 0; i < itemCount; i++) {
                // Each item takes 15 reads of mixed types. Their order must match the sender's
                // exactly, or every later item and the trailing mail fields are misread.
                MailItem item = new MailItem();
                item.name = data.readString();
                item.count = data.readInt();
                item.iconId = data.readInt();
                item.key = data.readString();
                item.readFlag = data.readInt();
                item.rewardState = data.readByte();
                item.id = data.readLong();
                item.time = data.readLong();
                item.subject = data.readString();
                item.sender = data.readString();
                item.isRead = data.readByte();
                item.mailId = data.readInt();
                item.timestamp = data.readLong();
                item.title = data.readString();
                item.senderName = data.readString();
                items.add(item);
            }
            // These mail fields come after the item list, so they are reached only once every item
            // has been read.
            senderName = data.readString();
            sentTime = data.readLong();
            theme = data.readString();
            content = data.readString();
            rewardState = data.readByte();
        }
    }
}
