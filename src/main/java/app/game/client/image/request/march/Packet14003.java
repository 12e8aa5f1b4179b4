/*
 * Sends a list of long ids under protocol 14003 as a count followed by each id; onResponse ignores
 * the reply body.
 */
package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet14003 extends RequestTask {

    public ArrayList<Long> request = new ArrayList<Long>();

    public Packet14003() {
        this.protocolId = 14003;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer out = new PacketBuffer();
        // The size prefix comes first; an empty list sends just 0, and a null element fails when
        // unboxed to long.
        out.writeInt(request.size());
        for (Long id : request) {
            out.writeLong(id);
        }
        return out;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
