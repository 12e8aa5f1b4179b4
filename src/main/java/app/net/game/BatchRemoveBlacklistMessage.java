/*
 * Request task 1022 that sends a counted list of player ids and does not read the reply body.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class BatchRemoveBlacklistMessage extends RequestTask {

    public List<Long> playerIds = new ArrayList<Long>();

    public BatchRemoveBlacklistMessage() {
        this.protocolId = 1022;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The body is an int count followed by one 8-byte id per player, so two ids make 12 bytes.
        request.writeInt(playerIds.size());
        for (int i = 0; i < playerIds.size(); i++) {
            request.writeLong(playerIds.get(i));
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
