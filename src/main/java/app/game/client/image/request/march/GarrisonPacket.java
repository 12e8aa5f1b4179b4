/*
 * Sends cityId and playerId. On errorCode 1, it reads five resource pairs, each a current amount
 * followed by its limit, all as longs.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class GarrisonPacket extends RequestTask {

    public int cityId;
    public int playerId;
    /**
     * Each resource field pairs with the Limit field declared after it.
     */
    public long guaranteedQuantity;
    public long guaranteedLimit;
    public long iron;
    public long ironLimit;
    public long steel;
    public long steelLimit;
    public long oil;
    public long oilLimit;
    public long rubber;
    public long rubberLimit;

    public GarrisonPacket() {
        this.protocolId = 14021;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(cityId);
        request.writeInt(playerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // Ten longs are read in fixed pairs: guaranteed quantity, iron, steel, oil and rubber,
            // each followed by its limit. Reading one out of place shifts every later value.
            guaranteedQuantity = data.readLong();
            guaranteedLimit = data.readLong();
            iron = data.readLong();
            ironLimit = data.readLong();
            steel = data.readLong();
            steelLimit = data.readLong();
            oil = data.readLong();
            oilLimit = data.readLong();
            rubber = data.readLong();
            rubberLimit = data.readLong();
        }
    }
}
