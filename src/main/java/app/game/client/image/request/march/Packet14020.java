/*
 * Sends five long amounts under protocol 14020 in the fixed order energy, food, steel, oil, ore,
 * and on errorCode 1 reads back one string into message.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class Packet14020 extends RequestTask {

    public long energyAmount;
    public long foodAmount;
    public long steelAmount;
    public long oilAmount;
    public long oreAmount;
    public String message;

    public Packet14020() {
        this.protocolId = 14020;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The order is positional on the wire; swapping two writes would swap the values the
        // receiver sees, with no error raised.
        request.writeLong(energyAmount);
        request.writeLong(foodAmount);
        request.writeLong(steelAmount);
        request.writeLong(oilAmount);
        request.writeLong(oreAmount);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            message = data.readString();
        }
    }
}
