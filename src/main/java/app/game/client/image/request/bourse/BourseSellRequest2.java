/*
 * Sends one sell order with protocol 16005: a goods index byte, three ints and a union flag byte.
 * The reply is not read.
 */
package app.game.client.image.request.bourse;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class BourseSellRequest2 extends RequestTask {

    public byte goodsIndex;
    public int amount;
    public int totalPrice;
    public int ratio;
    public byte unionFlag;

    public BourseSellRequest2() {
        this.protocolId = 16005;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The body starts and ends with single bytes, with amount, total price and ratio as ints
        // between them.
        request.writeByte(goodsIndex);
        request.writeInt(amount);
        request.writeInt(totalPrice);
        request.writeInt(ratio);
        request.writeByte(unionFlag);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
