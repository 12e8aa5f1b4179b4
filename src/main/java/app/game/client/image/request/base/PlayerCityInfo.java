/*
 * Sends a scene id, a token and a city id with protocol 2002. On success it stores the requested
 * city id in the shared ServerConfig.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.buffer.PacketBuffer;

public class PlayerCityInfo extends RequestTask {

    public int sceneId;
    public long token;
    public long cityId;

    public PlayerCityInfo() {
        this.protocolId = 2002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The wire order is int scene id, then the long token, then the long city id.
        request.writeInt(sceneId);
        request.writeLong(token);
        request.writeLong(cityId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The reply body is not read. The city id recorded is the one this request sent,
            // copied only when errorCode is 1.
            ServerConfig.cityId = cityId;
        }
    }
}
