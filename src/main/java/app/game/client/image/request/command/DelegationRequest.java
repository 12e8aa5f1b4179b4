/*
 * Sends a list of delegation ids under protocol 19006 as an int size followed by each id as a
 * long; the reply is not read.
 */
package app.game.client.image.request.command;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class DelegationRequest extends RequestTask {

    public List<Long> ids = new ArrayList<Long>();

    public DelegationRequest() {
        this.protocolId = 19006;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // An empty list writes only the size 0; a null element would throw when unboxed for
        // writeLong.
        request.writeInt(ids.size());
        for (int i = 0; i < ids.size(); i++) {
            request.writeLong(ids.get(i));
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
