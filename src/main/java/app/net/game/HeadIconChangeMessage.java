/*
 * Sends selectedId as an int under protocol 1016. When errorCode is 1 the reply's int goes into
 * iconId, which comes from the server and so need not equal selectedId.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class HeadIconChangeMessage extends RequestTask {

    public int selectedId;
    public int iconId;

    public HeadIconChangeMessage() {
        this.protocolId = 1016;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(selectedId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            iconId = data.readInt();
        }
    }
}
