/*
 * Request task for protocol 11007 that sends time and type and, on result code 1, fills a new
 * CityInfo with id, owner, rank, tile count, defence and power.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11007
 */
public class DetailPacket extends RequestTask {

    public CityInfo city;
    public long time;
    public byte type;

    public DetailPacket() {
        this.protocolId = 11007;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Any other code leaves city as it was, which is null until a code-1 reply.
        if (errorCode == 1) {
            city = new CityInfo();
            city.id = data.readLong();
            city.ownerId = data.readInt();
            city.rank = data.readInt();
            city.tileCount = data.readInt();
            city.defence = data.readInt();
            city.power = data.readInt();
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
