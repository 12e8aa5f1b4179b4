/*
 * Reply 6001 gives three strings, content, baseUrl and uploadUrl, read in that order and only when
 * errorCode is 1. This class adds no request fields.
 */
package app.game.client.image.request.chat;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ServerItem extends RequestTask {

    public String content;
    public String baseUrl;
    public String uploadUrl;

    public ServerItem() {
        this.protocolId = 6001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            content = data.readString();
            baseUrl = data.readString();
            uploadUrl = data.readString();
        }
    }
}
