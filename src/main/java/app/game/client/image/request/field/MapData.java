/*
 * Sends a view centre, a radius and four display switches as seven ints under protocol 15015. On
 * errorCode 1 it rebuilds expeditions from a length-prefixed list of ExpeditionInfo records.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.image.request.model.ExpeditionInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class MapData extends RequestTask {

    public int centerCol;
    public int centerRow;
    public int radius;
    public int showTroopMarks;
    public int showLabels;
    public int showHints;
    public int showSquads;
    public ArrayList<ExpeditionInfo> expeditions = new ArrayList<ExpeditionInfo>();

    public MapData() {
        this.protocolId = 15015;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The four show fields go out as full ints after radius, so each takes four bytes on the
        // wire, like the centre and the radius.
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
            int expeditionsCount = data.readInt();
            // A new list for each success, so a count of zero leaves expeditions empty rather than
            // holding the previous entries.
            expeditions = new ArrayList<ExpeditionInfo>();
            for (int i = 0; i < expeditionsCount; i++) {
                ExpeditionInfo item = new ExpeditionInfo();
                // Each record opens with two longs, id and ownerId, then two strings, six ints and
                // the long targetId, before the start and end coordinates.
                item.id = data.readLong();
                item.ownerId = data.readLong();
                item.playerName = data.readString();
                item.allianceName = data.readString();
                item.relation = data.readInt();
                item.type = data.readInt();
                item.marchType = data.readInt();
                item.marchState = data.readInt();
                item.status = data.readInt();
                item.viewFlag = data.readInt();
                item.targetId = data.readLong();
                item.fromX = data.readInt();
                item.fromY = data.readInt();
                item.toX = data.readInt();
                item.toY = data.readInt();
                // Five longs follow in a row: the start and end times and three second counts.
                // Three ints and three strings then close the record.
                item.startTime = data.readLong();
                item.endTime = data.readLong();
                item.totalSeconds = data.readLong();
                item.remainingSeconds = data.readLong();
                item.remainSeconds = data.readLong();
                item.unitType = data.readInt();
                item.groupCount = data.readInt();
                item.colorIndex = data.readInt();
                item.tag = data.readString();
                item.tagColor = data.readString();
                item.extraData = data.readString();
                expeditions.add(item);
            }
        }
    }
}
