/*
 * Holds one battle row and fills it from a reply buffer in a fixed wire order.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;

public class BattleEntry {
    public int unitId;
    public int posX;
    public int posY;
    public String unitName;
    public String ownerName;
    public int level;
    public long exp;

    public void read(PacketBuffer b) {
        unitId = b.readInt();
        posX = b.readInt();
        posY = b.readInt();
        // This value is read and dropped so that the strings after it start at the right offset.
        b.readInt();
        unitName = b.readString();
        ownerName = b.readString();
        level = b.readInt();
        exp = b.readLong();
    }
}
