/*
 * Sends target and index. On errorCode 1, it reads a fortress record: name, coordinates, legion
 * and leader names, area, defense text and maximum, two icon ids and a result.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ActionResultPacket extends RequestTask {

    public int target;
    public int index;
    public String fortressName;
    public int coordX;
    public int coordY;
    public String legionName;
    public String leaderName;
    public int areaId;
    public String defense;
    public int maxDefense;
    public int legionIconId;
    public int leaderIconId;
    public int result;

    public ActionResultPacket() {
        this.protocolId = 14030;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(target);
        request.writeInt(index);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            fortressName = data.readString();
            coordX = data.readInt();
            coordY = data.readInt();
            legionName = data.readString();
            leaderName = data.readString();
            areaId = data.readInt();
            // defense is read as a string while maxDefense is an int, so comparing the two needs
            // parsing first.
            defense = data.readString();
            maxDefense = data.readInt();
            legionIconId = data.readInt();
            leaderIconId = data.readInt();
            // result is read last, so any change to the earlier reads shifts it.
            result = data.readInt();
        }
    }
}
