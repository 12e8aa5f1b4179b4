/*
 * Sends a level and a mode with protocol 2019 and ignores whatever the reply carries.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class StorehouseSaveMessage extends RequestTask {

    public int level;
    public int mode;

    public StorehouseSaveMessage() {
        this.protocolId = 2019;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // Level is written before mode, each as an int.
        request.writeInt(level);
        request.writeInt(mode);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
