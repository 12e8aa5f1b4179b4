/*
 * Overrides only onResponse for protocol 14019; on errorCode 1 it reads three ints in order into
 * playerId, mode and defenceType, and otherwise leaves them as they were.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ReinforceData extends RequestTask {

    public int playerId;
    public int mode;
    public int defenceType;

    public ReinforceData() {
        this.protocolId = 14019;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            playerId = data.readInt();
            mode = data.readInt();
            defenceType = data.readInt();
        }
    }
}
