/*
 * Builds the protocol 1004 request from ServerConfig and pending-reward state. On reply, it stores
 * the first reply byte as statusB on the DownloadAddMessage returned by
 * GameSession.createTask(1001).
 */
package app.net.game;

import android.text.TextUtils;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.buffer.PacketBuffer;
import app.ui.util.GameUiUtils;

public class DownloadAddAckMessage extends RequestTask {

    public DownloadAddAckMessage() {
        this.protocolId = 1004;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        DownloadAddMessage downloadAddMessage = (DownloadAddMessage) GameSession.INSTANCE.createTask(1001);
        // The byte is read whatever the result code is. The long and string that follow are read
        // and dropped.
        downloadAddMessage.statusB = data.readByte();
        data.readLong();
        data.readString();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(ServerConfig.userId);
        buffer.writeString(ServerConfig.sessionKey);
        buffer.writeInt(GameUiUtils.pendingRewardCount);
        buffer.writeString("add");
        buffer.writeString("dl_add_zh_001");
        buffer.writeString("zh");
        buffer.writeString("YOUR_APP_KEY");
        // Unlike the protocol 1001 request, the slot after the app key carries the region code
        // instead of an empty string.
        buffer.writeString(ServerConfig.regionCode);
        // An empty shared tag is filled with the session key first, so this and later requests
        // send that value.
        if(TextUtils.isEmpty(RequestTask.tag)) {
            RequestTask.tag = ServerConfig.sessionKey;
        }
        buffer.writeString(RequestTask.tag);
        return buffer;
    }
}
