/*
 * Requests the limit-buy state of one shop and version under protocol 7007. The decoded
 * LimitBuyItem is kept behind lock, so the response handler and getState do not interleave.
 */
package net.ixvatra.team;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;
import app.game.client.net.message.shop.LimitBuyItem;

public class ShopStateMessage extends RequestTask {

    public int shopId;
    public int shopVersion;
    public LimitBuyItem state;
    public final Object lock = new Object();

    public ShopStateMessage() {
        protocolId = 7007;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        synchronized (lock) {
            if (errorCode == 1) {
                // A fresh object decodes the rest of the buffer. Failed replies leave the previous
                // state.
                this.state = new LimitBuyItem();
                this.state.readFrom(data);
            }
        }
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer data = new PacketBuffer();
        data.writeInt(shopId);
        data.writeInt(shopVersion);
        return data;
    }

    public LimitBuyItem getState() {
        synchronized (lock) {
            // Never returns null. Before any successful reply, callers get an empty LimitBuyItem,
            // which a later reply replaces rather than updates.
            if (this.state == null) {
                this.state = new LimitBuyItem();
            }
            return this.state;
        }
    }
}
