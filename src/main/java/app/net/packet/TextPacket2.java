package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class TextPacket2 extends RequestTask {

    public String text;
    /** Set by the screen that shows these pushes. */
    public RequestCallback listener;

    public TextPacket2() {
        this.protocolId = 26011;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.readByte();
        // The screen that set listener takes the push when the task is handed back.
        if (this.listener != null) this.callback = this.listener;
        this.text = p.readString();
        String[] parts = this.text.split("\\$\\$");
        if(parts.length > 1) {
            this.text = parts[1];
        }
    }

    @Override
    public boolean isSpecialTask() {
        return true;
    }

}
