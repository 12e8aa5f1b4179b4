/*
 * Sends a use type and an item id, and on errorCode 1 reads back a holder type int and then a
 * property string.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet12046 extends RequestTask {

    public int useType;
    public long itemId;
    public int holderType;
    public String propertyText;

    public Packet12046() {
        this.protocolId = 12046;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(useType);
        request.writeLong(itemId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            holderType = data.readInt();
            // propertyText is null until a reply with errorCode 1 sets it, and a failed reply
            // leaves the earlier text in place.
            propertyText = data.readString();
        }
    }
}
