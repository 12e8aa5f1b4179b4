package app.net.game;

import android.text.TextUtils;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.buffer.PacketBuffer;
import belleria.network.Session;
import app.ui.util.GameUiUtils;

public class DownloadAddMessage extends RequestTask {

    public Session session;
    public byte statusA;
    public byte statusB;
    public String token = "";

    public DownloadAddMessage() {
        this.protocolId = 1001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Result 1 yields the two status bytes and the current city's id. Result -5 yields a token
        // instead. Any other code reads nothing.
        if(this.errorCode == 1) {
            this.statusA = data.readByte();
            ServerConfig.cityId = data.readLong();
            this.statusB = data.readByte();
            data.readLong();
            data.readString();
        } else if(this.errorCode == -5) {
            this.token = data.readString();
        }
    }

    @Override
    public PacketBuffer createRequest() {
        // Write order is user id, session key, pending count, three literals, app key, an empty
        // string, then the tag.
        PacketBuffer buffer = new PacketBuffer();
        buffer.writeLong(ServerConfig.userId);
        buffer.writeString(ServerConfig.sessionKey);
        buffer.writeInt(GameUiUtils.pendingRewardCount);
        buffer.writeString("add");
        buffer.writeString("dl_add_zh_001");
        buffer.writeString("zh");
        buffer.writeString("YOUR_APP_KEY");
        buffer.writeString("");
        // When no tag is set yet, the session key is used and stored in the static field, so later
        // requests reuse it.
        if(TextUtils.isEmpty(RequestTask.tag)) {
            RequestTask.tag = ServerConfig.sessionKey;
        }
        buffer.writeString(RequestTask.tag);
        return buffer;
    }
}
