/*
 * Sends one troop id under protocol 14012 and, when errorCode is 1, keeps the reply's single
 * string as resultMessage; any other code leaves resultMessage as it was.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class ItemListPacket extends RequestTask {

    public int troopId;
    public String resultMessage;

    public ItemListPacket() {
        this.protocolId = 14012;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(troopId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            resultMessage = data.readString();
        }
    }
}
