/*
 * Requests a battle list for battleId and decodes the reply into entries. createRequest writes
 * battleId, then a fixed 10. onResponse reads round, turn and a count, then reads that many
 * BattleEntry rows. The reply does not overwrite battleId.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import java.util.ArrayList;
import java.util.List;

public class BattlePacket extends RequestTask {
    public int battleId;
    public int roundId;
    public int turn;
    public int count;
    public List<BattleEntry> entries = new ArrayList<>();
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public BattlePacket() {
        protocolId = 24015;
    }


    @Override    public void onResponse(PacketBuffer buf) {
        if (this.errorCode == 1) {
            this.roundId = buf.readInt();
            this.turn = buf.readInt();
            this.count = buf.readInt();
            // The list is cleared only on a successful reply, so a failed reply leaves the
            // previous rows in place. A count of zero or less gives an empty list.
            this.entries.clear();
            for (int i = 0; i < this.count; i++) {
                BattleEntry entry = new BattleEntry();
                entry.read(buf);
                this.entries.add(entry);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(battleId);
        buf.writeInt(10);
        return buf;
    }
}
