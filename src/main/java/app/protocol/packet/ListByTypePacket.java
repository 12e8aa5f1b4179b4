/*
 * Requests a list of ShopItem records for one type key and stores them in itemsByType under that
 * key. createRequest writes the version, the constant 10, typeKey and queryMode. It adds a page
 * range only when queryMode is 1. onResponse parses with ShopItem layout 2 and keys the result by
 * typeKey as it stands when the response arrives.
 */
package app.protocol.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.HashMap;

public class ListByTypePacket extends RequestTask {
    public int protocolVersion;
    public byte typeKey;
    public byte queryMode;
    public int pageStart;
    public int pageEnd;
    public int serverTime;
    public int totalCount;
    public int itemCount;
    public HashMap<Byte, ArrayList<ShopItem>> itemsByType;

    public ListByTypePacket() {
        this.protocolVersion = 1;
        this.typeKey = (byte) 1;
        this.protocolId = 20006;
    }

    @Override
    public void onResponse(PacketBuffer buffer) {
        if (this.errorCode == 1) {
            // A leading byte is read and discarded before the header ints.
            buffer.readByte();
            this.serverTime = buffer.readInt();
            this.totalCount = buffer.readInt();
            this.itemCount = buffer.readInt();
            ArrayList<ShopItem> items = new ArrayList();
            for (int i = 0; i < this.itemCount; i++) {
                items.add(new ShopItem(buffer, 2));
            }
            if (this.itemsByType == null) {
                this.itemsByType = new HashMap();
            }
            // Each response replaces only the list for the current typeKey. Lists stored earlier
            // for other keys stay in the map.
            this.itemsByType.put(Byte.valueOf(this.typeKey), items);
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeInt(this.protocolVersion);
        buffer.writeInt(10);
        buffer.writeByte(this.typeKey);
        buffer.writeByte(this.queryMode);
        // With any other queryMode, pageStart and pageEnd are not sent, so the request is two ints
        // shorter.
        if (this.queryMode == (byte) 1) {
            buffer.writeInt(this.pageStart);
            buffer.writeInt(this.pageEnd);
        }
        return buffer;
    }
}
