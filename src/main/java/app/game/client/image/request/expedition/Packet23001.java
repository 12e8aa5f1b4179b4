package app.game.client.image.request.expedition;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.expedition.ExpeditionItem;

import java.util.ArrayList;
import java.util.List;

public class Packet23001 extends RequestTask {

    public int taskType;
    public long duration;
    public int level;
    public int count;
    public int ownerCount;
    public final Object lock = new Object();
    public List<ExpeditionItem> items = new ArrayList<ExpeditionItem>();
    public int capacity;

    public Packet23001() {
        this.protocolId = 23001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(taskType);
        request.writeLong(duration);
        request.writeInt(level);
        request.writeInt(count);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            ownerCount = data.readInt();
            int itemsCount = data.readInt();
            items = new ArrayList<ExpeditionItem>();
            for (int i = 0; i < itemsCount; i++) {
                ExpeditionItem item = new ExpeditionItem();
                item.id = data.readLong();
                item.state = data.readInt();
                item.remainingTime = data.readLong();
                items.add(item);
            }
            capacity = data.readInt();
        }
    }
}
