/*
 * Sends protocol 3 and ignores the reply body.
 */
package net.ixvatra.update;

import app.ui.util.GameUiUtils;
import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;

public class ServerRefreshMessage extends RequestTask {
    public ServerRefreshMessage() {
        protocolId = 3;
    }

    @Override
    public void onResponse(PacketBuffer response) {
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(ServerConfig.sessionKey);
        request.writeString(Integer.toString(ServerConfig.gatewayPort));
        request.writeString("YOUR_APP_KEY");
        request.writeString("dl_add_zh_001");

        // The wire order is session key, port as text, fixed key, a fixed string, eleven empty
        // strings, subscriber id, two zero doubles and six empty strings. Changing any count
        // shifts every later field.
        for (int i = 0; i < 11; ++i) {
            request.writeString("");
        }

        request.writeString(GameUiUtils.subscriberId);
        request.writeDouble(0.0);
        request.writeDouble(0.0);

        for (int i = 0; i < 6; ++i) {
            request.writeString("");
        }
        return request;
    }
}
