/*
 * Sends protocol 6 with the session key, the gateway port as decimal text, a fixed key string and
 * four empty strings. The reply body is ignored.
 */
package net.ixvatra.update;

import app.net.buffer.PacketBuffer;
import app.image.request.BaseRequestTask;
import app.image.request.ServerConfig;

public class ServerPingMessage extends BaseRequestTask {

    public ServerPingMessage() {
        protocolId = 6;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer data = new PacketBuffer();
        data.writeString(ServerConfig.sessionKey);
        data.writeString(Integer.toString(ServerConfig.gatewayPort));
        data.writeString("YOUR_APP_KEY");
        for (int i = 0; i < 4; ++i) {
            data.writeString("");
        }
        return data;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
