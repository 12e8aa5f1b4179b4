/*
 * Asks for one page of the deserter list (3010) with four ints and, on success, reads page
 * numbers, totals and the records of that page. On any other errorCode every reply field keeps its
 * previous value.
 */
package app.game.client.image.request.troop;

import app.game.client.data.request.headquarters.DeserterRecord;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class DeserterListInfo extends RequestTask {

    public int activeCount;
    public int pendingPage;
    public int requestedPage;
    public int listType;
    public ArrayList<DeserterRecord> records = new ArrayList<DeserterRecord>();
    public int maxPages;
    public int recordTotal;
    public int page;
    public int dailyRecovery;
    public int pageCount;
    public int recordCount;
    public int count;

    public DeserterListInfo() {
        this.protocolId = 3010;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activeCount);
        // The four ints go out in this order, and the server reads them by position.
        request.writeInt(pendingPage);
        request.writeInt(requestedPage);
        request.writeInt(listType);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            maxPages = data.readInt();
            recordTotal = data.readInt();
            page = data.readInt();
            dailyRecovery = data.readInt();
            pageCount = data.readInt();
            recordCount = data.readInt();
            // A new list replaces the old one instead of clearing it, so a list a caller kept from
            // the previous reply does not change.
            records = new ArrayList<DeserterRecord>();
            // recordCount comes from the reply; 0 leaves records empty but still reads count
            // afterwards.
            for (int i = 0; i < recordCount; i++) {
                DeserterRecord item = new DeserterRecord();
                // Each record is read as a long, five ints, a long and an int; a change here
                // shifts every later record.
                item.remainingMillis = data.readLong();
                item.count = data.readInt();
                item.recordId = data.readInt();
                item.armyType = data.readInt();
                item.responseMode = data.readInt();
                item.status = data.readInt();
                item.remainMillis = data.readLong();
                item.sortKey = data.readInt();
                records.add(item);
            }
            // count sits after the records, so it can only be read once the loop has consumed all
            // of them.
            count = data.readInt();
        }
    }
}
