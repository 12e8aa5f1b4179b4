/*
 * Overrides only onResponse for protocol 14018: on errorCode 1 it reads a string then an int into
 * message and mode.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class TacticsData extends RequestTask {

    public String message;
    public int mode;

    public TacticsData() {
        this.protocolId = 14018;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            message = data.readString();
            mode = data.readInt();
        }
    }
}
