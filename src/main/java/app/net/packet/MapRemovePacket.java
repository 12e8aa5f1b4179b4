/*
 * Applies a removal push to the rank map held by GameSession under 5062: reads x and y, drops the
 * matching entry, decrements size, re-sorts when more than one remains, and rebuilds tags.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.RankMapPacket;

public class MapRemovePacket extends RequestTask {

    public MapRemovePacket() {
        this.protocolId = 26013;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        int x = p.readInt();
        int y = p.readInt();
        RankMapPacket mapPacket = (RankMapPacket) GameSession.INSTANCE.getObject(5062);
        // Same key packing as MapUpdatePacket; x=3, y=2 gives 2*540+3 = 1083.
        int key = y * 540 + x;
        if (mapPacket.byKey.containsKey(key)) {
            mapPacket.byKey.remove(key);
            mapPacket.size--;
            if (mapPacket.size > 1) {
                mapPacket.byKey = mapPacket.sortByScore(mapPacket.byKey);
            }
        }
        // Tags are rebuilt even when the key was not present.
        mapPacket.rebuildTags();
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
