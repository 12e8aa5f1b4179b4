/*
 * Applies an insert-or-replace push to the rank map held by GameSession under 5062, reading one
 * RankRecord from the buffer after the status byte.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.RankMapPacket;
import app.net.legacy.RankRecord;

public class MapUpdatePacket extends RequestTask {

    public MapUpdatePacket() {
        this.protocolId = 26012;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        RankRecord entry = new RankRecord();
        entry.readFrom(p);
        RankMapPacket mapPacket = (RankMapPacket) GameSession.INSTANCE.getObject(5062);
        // combine the y and x coordinates into a single map key
        int key = entry.y * 540 + entry.x;
        // size grows only for a new key, so replacing an existing record keeps the count
        // unchanged.
        if (!mapPacket.byKey.containsKey(key)) {
            mapPacket.size++;
        }
        mapPacket.byKey.put(key, entry);
        // sortByScore returns a new map that replaces byKey; with one entry or none no sort is
        // done.
        if (mapPacket.size > 1) {
            mapPacket.byKey = mapPacket.sortByScore(mapPacket.byKey);
        }
        // Tags are rebuilt after every update, whether the key was new or not.
        mapPacket.rebuildTags();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
