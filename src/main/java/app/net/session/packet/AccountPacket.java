/*
 * Request task for protocol 11008 that sends time and then type, and reads the reply according to
 * its result code: code 1 carries a brief city record, and code 2 carries a text followed by a
 * time.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11008
 */
public class AccountPacket extends RequestTask {

    public CityInfo city;
    public long time;
    public byte type = 0;
    public String text = "";

    public AccountPacket() {
        this.protocolId = 11008;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Any other code reads nothing, so city stays null and text keeps its current value.
        switch (errorCode) {
            case 1:
                city = new CityInfo();
                city.readBrief(data);
                break;
            case 2:
                text = data.readString();
                time = data.readLong();
                break;
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(time);
        request.writeByte(type);
        return request;
    }

}
