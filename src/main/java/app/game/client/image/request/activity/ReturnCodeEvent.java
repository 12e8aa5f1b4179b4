/*
 * Sets protocol 22025 and, only when errorCode is 1, reads the single string in the reply into
 * code; with any other code, code keeps whatever it held before.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ReturnCodeEvent extends RequestTask {

    public String code;

    public ReturnCodeEvent() {
        this.protocolId = 22025;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            code = data.readString();
        }
    }
}
