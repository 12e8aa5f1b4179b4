package app.net.expedition;

import app.net.buffer.PacketBuffer;

/**
 * The form sent with 19012 (joining a gathering): officer, armies, horn and the target march.
 */
public class FormationState {
    public long officerId;
    public byte armyCount;
    public byte[] armyIds;
    public int[] armyAmounts;
    public int hornId;
    public long targetId;
    public int sendFlag;

    /**
     * Writes the fields in the order the expedition window fills them.
     */
    public void write(PacketBuffer out) {
        out.writeLong(officerId);
        out.writeByte(armyCount);
        for (int i = 0; i < armyCount; i++) {
            out.writeByte(armyIds[i]);
            out.writeInt(armyAmounts[i]);
        }
        out.writeInt(hornId);
        out.writeLong(targetId);
        out.writeInt(sendFlag);
    }
}
