/*
 * Holds one expedition form and writes it into a PacketBuffer as big-endian fixed-width values
 * with a counted run of army pairs. Callers fill the fields and both arrays, then call write.
 */
package app.net.expedition;

import app.net.buffer.PacketBuffer;

/**
 * The expedition form sent with 19003: target, officer, armies, formation use and horn.
 */
public class FormationData {
    public int targetX;
    public int targetY;
    public int formation;
    public long officerId;
    public int expeditionType;
    /**
     * Written as the count, and it also bounds the loop, so armyIds and armyAmounts each need at
     * least this many entries. A negative byte writes no pairs.
     */
    public byte armyCount;
    public byte[] armyIds;
    public int[] armyAmounts;
    public int formationUsed1;
    public int formationUsed2;
    public int formationUsed3;
    public int formationUsed4;
    public int formationUsed5;
    public int formationUsed6;
    public int expeditionTimes;
    public int hornId;
    public int sendFlag;

    /**
     * Writes the fields in the order the expedition window fills them.
     */
    public void write(PacketBuffer out) {
        out.writeInt(targetX);
        out.writeInt(targetY);
        out.writeInt(formation);
        out.writeLong(officerId);
        out.writeInt(expeditionType);
        // Without armies the form takes 61 bytes, and each army adds 5, so 3 armies make 76 bytes.
        out.writeByte(armyCount);
        // Each army is written as a one-byte id followed by a four-byte amount.
        for (int i = 0; i < armyCount; i++) {
            out.writeByte(armyIds[i]);
            out.writeInt(armyAmounts[i]);
        }
        out.writeInt(formationUsed1);
        out.writeInt(formationUsed2);
        out.writeInt(formationUsed3);
        out.writeInt(formationUsed4);
        out.writeInt(formationUsed5);
        // expeditionTimes sits between formationUsed5 and formationUsed6 in the bytes, so the
        // write order here, not the field order, fixes the layout.
        out.writeInt(expeditionTimes);
        out.writeInt(formationUsed6);
        out.writeInt(hornId);
        out.writeInt(sendFlag);
    }
}
