/*
 * Remembers that a response arrived and replays it to a callback attached later. onResponse sets
 * enabled only when the status byte is 1, notifyCallback always leaves it true, and setCallback
 * fires the new callback at once if enabled is already true.
 */
package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class FlagPacket extends RequestTask {

    public boolean enabled;

    public FlagPacket() {
        this.enabled = false;
        this.protocolId = 26004;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        this.enabled = (this.errorCode == 1);
    }

    @Override
    public void notifyCallback() {
        super.notifyCallback();
        this.enabled = true;
    }

    @Override
    public void setCallback(RequestCallback callback) {
        this.callback = callback;
        if(this.enabled) {
            // enabled is cleared for the duration of the replay and then set back to true.
            this.enabled = false;
            super.notifyCallback();
            this.enabled = true;
        }
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
