/*
 * Request task for protocol 11034 that sends time and then index; on result code 1, the reply's
 * single string is read and dropped while holding this object's lock.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11034
 */
public class ServerTimePacket extends RequestTask {

    public long time;
    public int index;
    public final Object lock = new Object();

    public ServerTimePacket() {
        this.protocolId = 11034;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        synchronized (lock) {
            if (errorCode == 1) {
                data.readString();
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(time);
        request.writeInt(index);
        return request;
    }

}
