package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.image.request.model.ExpeditionInfo;
import app.net.buffer.PacketBuffer;
import war.victory.client.io.net.map.MarchInfo;

import java.util.ArrayList;

public class MapData extends RequestTask {

    public int centerCol;
    public int centerRow;
    public int radius;
    public int showTroopMarks;
    public int showLabels;
    public int showHints;
    public int showSquads;
    public ArrayList<MarchInfo> marches = new ArrayList<MarchInfo>();
    public ArrayList<ExpeditionInfo> expeditions = new ArrayList<ExpeditionInfo>();

    public MapData() {
        this.protocolId = 15015;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(centerCol);
        request.writeInt(centerRow);
        request.writeInt(radius);
        request.writeInt(showTroopMarks);
        request.writeInt(showLabels);
        request.writeInt(showHints);
        request.writeInt(showSquads);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int marchesCount = data.readInt();
            marches = new ArrayList<MarchInfo>();
            for (int i = 0; i < marchesCount; i++) {
                MarchInfo item = new MarchInfo();
                item.id = data.readLong();
                item.x = data.readInt();
                item.y = data.readInt();
                item.info = data.readInt();
                item.detail = data.readInt();
                item.fromCol = data.readInt();
                item.fromRow = data.readInt();
                item.toCol = data.readInt();
                item.toRow = data.readInt();
                item.fromX = data.readInt();
                item.fromY = data.readInt();
                item.toX = data.readInt();
                item.toY = data.readInt();
                item.marchType = data.readInt();
                item.status = data.readInt();
                item.type = data.readInt();
                item.unitType = data.readInt();
                item.startTime = data.readLong();
                item.endTime = data.readLong();
                item.duration = data.readLong();
                item.label = data.readString();
                marches.add(item);
            }
            int expeditionsCount = data.readInt();
            expeditions = new ArrayList<ExpeditionInfo>();
            for (int i = 0; i < expeditionsCount; i++) {
                ExpeditionInfo item = new ExpeditionInfo();
                item.id = data.readInt();
                item.startTime = data.readLong();
                item.endTime = data.readLong();
                item.fromX = data.readInt();
                item.toX = data.readInt();
                item.fromY = data.readInt();
                item.toY = data.readInt();
                item.status = data.readInt();
                item.type = data.readInt();
                expeditions.add(item);
            }
        }
    }
}
