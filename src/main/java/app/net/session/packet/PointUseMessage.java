/*
 * Sends protocol 11059 with cityId and talentId. On errorCode 1 it reads two ints back into serial
 * and hp.
 */
package app.net.session.packet;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class PointUseMessage extends RequestTask {

    public long cityId;
    public int talentId;
    public int serial;
    public int hp;

    public PointUseMessage() {
        this.protocolId = 11059;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(cityId);
        // Only cityId and talentId are sent. serial and hp are filled from the reply alone and are
        // never written.
        request.writeInt(talentId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            serial = data.readInt();
            hp = data.readInt();
        }
    }
}
