/*
 * Request task for protocol 11002 that sends timestamp and, on result code 1, parses the full city
 * layout through CityInfo.readDetail into city.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 11002
 */
public class CityDetailPacket extends RequestTask {

    public CityInfo city;
    public long timestamp;

    public CityDetailPacket() {
        this.protocolId = 11002;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // For any other code, city keeps its previous value, which is null until a code-1 reply.
        if (errorCode == 1) {
            city = new CityInfo();
            city.readDetail(data);
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(timestamp);
        return request;
    }

}
