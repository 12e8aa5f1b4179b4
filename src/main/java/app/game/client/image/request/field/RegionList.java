package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.Vector;

public class RegionList extends RequestTask {

    public Vector<Integer> tileIndices = new Vector<Integer>();
    public Vector<Integer> tileIndexes = new Vector<Integer>();
    public Vector<Integer> tileIds = new Vector<Integer>();

    public RegionList() {
        this.protocolId = 15001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(tileIndices.size());
        for (int i = 0; i < tileIndices.size(); i++) {
            request.writeInt(tileIndices.get(i));
        }
        request.writeInt(tileIndexes.size());
        for (int i = 0; i < tileIndexes.size(); i++) {
            request.writeInt(tileIndexes.get(i));
        }
        request.writeInt(tileIds.size());
        for (int i = 0; i < tileIds.size(); i++) {
            request.writeInt(tileIds.get(i));
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
