/*
 * Requests objects for requestId with a fixed 10, then decodes the area id, the map id and a list
 * of objects. The objects are read with the full TorvaNorRankItem layout, unlike the brief one
 * that the notice reply uses.
 */
package net.ixvevel.response;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.net.legacy.TorvaNorRankItem;
import java.util.ArrayList;

public class ObjectListPacket extends RequestTask {
    public int requestId;
    public int areaId;
    public int mapId;
    public int objectCount;
    public ArrayList<TorvaNorRankItem> objects;
    public int selectedIndex = -1;
    /** The row the rank list highlights; the screens set and read it under this name. */
    public int cursor = -1;

    public ObjectListPacket() {
        protocolId = 24008;
    }

    @Override    public void onResponse(PacketBuffer buf) {
        if (errorCode == 1) {
            areaId = buf.readInt();
            mapId = buf.readInt();
            objectCount = buf.readInt();
            // The list is replaced on each successful reply and is null until the first one. An
            // objectCount of zero or less leaves it empty.
            objects = new ArrayList<>();
            for (int i = 0; i < objectCount; i++) {
                TorvaNorRankItem obj = new TorvaNorRankItem();
                obj.read(buf);
                objects.add(obj);
            }
        }
    }

    @Override    public PacketBuffer createRequest() {
        PacketBuffer buf = new PacketBuffer();
        buf.writeInt(requestId);
        buf.writeInt(10);
        return buf;
    }
}
