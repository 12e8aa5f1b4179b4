/*
 * Request task for protocol 11032 that sends index and, on result code 1, stores the returned
 * string in text; other codes leave text unchanged.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11032
 */
public class NameQueryPacket extends RequestTask {

    public int index;
    public String text;

    public NameQueryPacket() {
        this.protocolId = 11032;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            text = data.readString();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(index);
        return request;
    }

}
