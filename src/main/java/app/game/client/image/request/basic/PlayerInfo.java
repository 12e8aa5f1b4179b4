package app.game.client.image.request.basic;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * 1: the server time. The offsets are the server time less the local clock at the moment the
 * reply was read, so local time plus offset gives server time.
 */
public class PlayerInfo extends RequestTask {

    public RequestCallback listener;
    public long serverTime;
    public long localSyncTime;
    public long timeOffset;

    public PlayerInfo() {
        this.protocolId = 1;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            serverTime = data.readLong();
            localSyncTime = System.currentTimeMillis();
            timeOffset = serverTime - localSyncTime;
        }
    }

    /**
     * The registered listener (ServerTimeView) hears of each reply as well as the request's
     * callback.
     */
    @Override
    public void notifyCallback() {
        super.notifyCallback();
        if (listener != null && listener != callback) {
            listener.onTaskComplete(this);
        }
    }
}
