package app.net.packet;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

public class TextPacket2 extends RequestTask {

    public String text;

    public TextPacket2() {
        this.protocolId = 26011;
    }

    @Override
    public void onResponse(PacketBuffer p) {
        this.errorCode = p.b();
        this.text = p.h();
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
