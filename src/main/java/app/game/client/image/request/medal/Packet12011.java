/*
 * Sends an instance id and a level byte, and on errorCode 1 stores three ints from the reply in
 * line1, line2 and line3.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet12011 extends RequestTask {

    public long instanceId;
    public byte level;
    public int line1;
    public int line2;
    public int line3;

    public Packet12011() {
        this.protocolId = 12011;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(instanceId);
        request.writeByte(level);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // On any other errorCode the three lines keep their previous values, which are 0 for a
            // new instance.
            line1 = data.readInt();
            line2 = data.readInt();
            line3 = data.readInt();
        }
    }
}
