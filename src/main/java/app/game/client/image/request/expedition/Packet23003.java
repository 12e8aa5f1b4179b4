/*
 * Sends a level, a target id and a city id (an int, then two longs) under protocol 23003. When
 * errorCode is 1, it reads back a text, an int status and a long remainMillis.
 */
package app.game.client.image.request.expedition;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet23003 extends RequestTask {

    public int level;
    public long targetId;
    public long cityId;
    public String text;
    public int status;
    public long remainMillis;

    public Packet23003() {
        this.protocolId = 23003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(level);
        request.writeLong(targetId);
        request.writeLong(cityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            text = data.readString();
            status = data.readInt();
            remainMillis = data.readLong();
        }
    }
}
