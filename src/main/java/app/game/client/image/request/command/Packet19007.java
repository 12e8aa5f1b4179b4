/*
 * Requests one page of records by page number under protocol 19007. When errorCode is 1, it reads
 * the returned page number, the page total, a counted list of ShopItem records and an unread
 * counter. Each record is a long fixed sequence of bytes, ints, longs and strings, so the reads
 * must follow the sender's order exactly. The items list is rebuilt on each parsed reply.
 */
package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.protocol.packet.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class Packet19007 extends RequestTask {

    /**
     * requestPage is the only input; the other fields are filled from the reply.
     */
    public int requestPage;
    public int currentPage;
    public int totalPages;
    public List<ShopItem> items = new ArrayList<ShopItem>();
    public int unreadCount;

    public Packet19007() {
        this.protocolId = 19007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(requestPage);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            currentPage = data.readInt();
            totalPages = data.readInt();
            int itemsCount = data.readInt();
            items = new ArrayList<ShopItem>();
            for (int i = 0; i < itemsCount; i++) {
                ShopItem item = new ShopItem();
                // Boolean flags arrive as a byte: only the value 1 gives true, so 0, 2 or any
                // other byte gives false.
                item.visible = data.readByte() == 1;
                item.recordType = data.readByte();
                item.name = data.readString();
                item.entryId = data.readLong();
                item.stock = data.readInt();
                item.minLevel = data.readInt();
                item.maxLevel = data.readInt();
                item.level = data.readInt();
                item.description = data.readString();
                item.icon = data.readString();
                item.kindCode = data.readByte();
                item.subCode = data.readByte();
                item.count = data.readInt();
                item.categoryId = data.readInt();
                item.templateId = data.readInt();
                item.selected = data.readByte() == 1;
                item.deadline = data.readLong();
                item.createdAt = data.readLong();
                item.elapsedTime = data.readLong();
                item.extraText = data.readString();
                item.extraValue = data.readLong();
                item.tag = data.readString();
                item.expireAt = data.readLong();
                item.status = data.readByte();
                item.ownerName = data.readString();
                item.departureIconType = data.readInt();
                item.departureIconParam = data.readString();
                item.targetIconType = data.readInt();
                item.targetIconParam = data.readString();
                items.add(item);
            }
            // unreadCount follows the whole item list, so it is only correct if every item read
            // above consumed exactly its own bytes.
            unreadCount = data.readInt();
        }
    }
}
