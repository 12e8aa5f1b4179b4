/*
 * Sends resourceName as the only string of a protocol 1037 request. Only when the reply's
 * errorCode is 1 does it read a long into orderNo; otherwise orderNo keeps its previous value.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class BuyResponse extends RequestTask {

    public String resourceName;
    public long orderNo;

    public BuyResponse() {
        this.protocolId = 1037;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeString(resourceName);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            orderNo = data.readLong();
        }
    }
}
