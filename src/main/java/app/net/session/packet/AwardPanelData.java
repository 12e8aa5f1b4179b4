package app.net.session.packet;

import app.image.request.RequestTask;
import app.image.request.item.TreasureItem;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class AwardPanelData extends RequestTask {

    public int id;
    public int officerId;
    public int itemCount;
    public int count;
    public ArrayList<TreasureItem> items = new ArrayList<TreasureItem>();

    public AwardPanelData() {
        this.protocolId = 11020;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(id);
        request.writeInt(officerId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            itemCount = data.readInt();
            items = new ArrayList<TreasureItem>();
            for (int i = 0; i < itemCount; i++) {
                TreasureItem item = new TreasureItem();
                items.add(item);
            }
            count = data.readInt();
        }
    }
}
