package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

/**
 * Checks an alliance action before it is done (14032): disband, recruit or kick. The request
 * carries target (0 for a kick) and type; the reply's type 1 asks the player to confirm with text.
 */
public class HelpAction extends RequestTask {

    public long target;
    public int type;
    public String text;

    public HelpAction() {
        this.protocolId = 14032;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(target);
        request.writeInt(type);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            type = data.readInt();
            text = data.readString();
        }
    }
}
