package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class BatchRemoveBlacklistMessage extends RequestTask {

    public ArrayList<Long> playerIds = new ArrayList<Long>();

    public BatchRemoveBlacklistMessage() {
        this.protocolId = 1022;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int playerIdsCount = data.readInt();
            playerIds = new ArrayList<Long>();
            for (int i = 0; i < playerIdsCount; i++) {
                playerIds.add(data.readLong());
            }
        }
    }
}
