package net.ixvatra.update;

import app.ui.util.GameUiUtils;
import app.net.buffer.PacketBuffer;
import app.image.request.BaseRequestTask;
import app.image.request.ServerConfig;

public class DownloadTaskMessage extends BaseRequestTask {

    public int taskCount;
    public long userId;
    public String regionCode;
    public String taskName;
    public String taskUrl;
    /** Set by the H5 server switch; the request takes the server from ServerConfig. */
    public String serverName;

    public DownloadTaskMessage() {
        protocolId = 1;
    }

    /**
     * Fields are written by position only, so the server reads them by order and count. Adding,
     * removing or reordering a write shifts everything after it.
     */
    @Override
    public PacketBuffer createRequest() {
        PacketBuffer data = new PacketBuffer();
        data.writeString(ServerConfig.sessionKey);
        data.writeString("add");
        data.writeString("dl_add_zh_001");
        data.writeString("zh");
        data.writeByte((byte) 0);
        data.writeInt(ServerConfig.gatewayPort);
        data.writeString("");
        data.writeInt(2);
        data.writeString(GameUiUtils.subscriberId);

        data.writeByte((byte) 0);
        return data;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Only codes 1 and 2 carry a body. Any other code leaves these fields at their previous
        // values.
        if (errorCode == 1 || errorCode == 2) {
            this.userId = data.readLong();
            this.taskCount = data.readInt();
            this.taskName = data.readString();
            this.taskUrl = data.readString();
            // An int between the URL and the region code is skipped to keep the read position
            // aligned.
            data.readInt();
            this.regionCode = data.readString();
            // Side effect: the received string replaces the shared region code.
            ServerConfig.regionCode = this.regionCode;
        }
    }
}
