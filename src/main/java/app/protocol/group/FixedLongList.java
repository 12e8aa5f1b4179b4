/*
 * Protocol 29001 request that sends exactly nine longs from ids and ignores its reply.
 */
package app.protocol.group;

import app.net.buffer.PacketBuffer;
import app.image.request.RequestTask;

import java.util.ArrayList;
import java.util.List;

public class FixedLongList extends RequestTask {
    // Request parameters
    public List<Long> ids;

    public FixedLongList() {
        this.protocolId = 29001;
        this.ids = new ArrayList<>();
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer pb = new PacketBuffer();
        // Indexes 0 to 8 are read, so ids must hold at least nine values; the default empty list
        // throws IndexOutOfBoundsException unless setIds ran first.
        for(int i = 0; i < 9; ++i) {
            pb.writeLong(this.ids.get(i));
        }

        return  pb;
    }

    /**
     * Keeps the caller's list and appends -1 until it has nine entries, so that list grows in
     * place; longer lists are kept, but only the first nine values are sent.
     */
    public void setIds(List<Long> ids) {
        this.ids = ids;
        while (this.ids.size() < 9){
            this.ids.add(-1L);
        }
    }

    @Override
    public void onResponse(app.net.buffer.PacketBuffer buf) {
    }
}
