/*
 * Asks under protocol 5 whether an update exists, sending the session key, fixed strings,
 * subscriber id and the app's package name. On success it reads a flag and, when the flag is
 * nonzero, the new version, the message and the download URL.
 */
package net.ixvatra.update;

import app.ui.util.GameUiUtils;
import app.net.buffer.PacketBuffer;
import app.image.request.BaseRequestTask;
import app.image.request.ServerConfig;
import com.belleria.war2victory.activity.GameActivity;

public class UpdateCheckMessage extends BaseRequestTask {
    public byte needUpdate;
    public String updateMessage;
    public String newVersion;
    public String downloadUrl;

    public UpdateCheckMessage() {
        protocolId = 5;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(ServerConfig.sessionKey);
        request.writeString("add");
        request.writeString("dl_add_zh_001");
        request.writeString("zh");
        request.writeString(GameUiUtils.subscriberId);
        request.writeString(GameActivity.instance.getPackageName());
        return request;
    }

    @Override
    public void onResponse(PacketBuffer response) {
        if (errorCode != 1) {
            return;
        }
        needUpdate = response.readByte();
        // A zero flag returns before the strings are read, so they keep whatever an earlier reply
        // set, or stay null.
        if (needUpdate == 0) {
            return;
        }
        newVersion = response.readString();
        updateMessage = response.readString();
        // The placeholders are filled from GameUiUtils.subscriberId and the received version.
        // replace swaps every occurrence, not just the first.
        updateMessage = updateMessage.replace("{CURRENT_VERSION}", GameUiUtils.subscriberId);
        updateMessage = updateMessage.replace("{NEW_VERSION}", newVersion);
        downloadUrl = response.readString();
    }
}
