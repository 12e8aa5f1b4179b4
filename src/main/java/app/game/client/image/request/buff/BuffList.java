/*
 * Queries buffs with protocol 8007. The request is nine int parameters, and the reply is three
 * counted lists of BuffRecord that share one layout. On success, records, buffs and items are each
 * replaced with fresh lists in that wire order. Otherwise the old lists remain.
 */
package app.game.client.image.request.buff;

import app.image.request.RequestTask;
import app.image.request.buff.BuffRecord;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public class BuffList extends RequestTask {

    public int listType;
    public int kind;
    public int state;
    public int count;
    public int mode;
    public int code;
    public int action;
    public int category;
    public int type;
    public List<BuffRecord> records = new ArrayList<BuffRecord>();
    public ArrayList<BuffRecord> buffs = new ArrayList<BuffRecord>();
    public List<BuffRecord> items = new ArrayList<BuffRecord>();

    public BuffList() {
        this.protocolId = 8007;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The nine parameters are written in declaration order, from listType to type. Reordering
        // these writes changes what the server reads.
        request.writeInt(listType);
        request.writeInt(kind);
        request.writeInt(state);
        request.writeInt(count);
        request.writeInt(mode);
        request.writeInt(code);
        request.writeInt(action);
        request.writeInt(category);
        request.writeInt(type);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The three lists come back to back, each as a count followed by that many records. A
            // count of 0 gives an empty list.
            int recordsCount = data.readInt();
            records = new ArrayList<BuffRecord>();
            for (int i = 0; i < recordsCount; i++) {
                records.add(readBuffRecord(data));
            }
            int buffsCount = data.readInt();
            buffs = new ArrayList<BuffRecord>();
            for (int i = 0; i < buffsCount; i++) {
                buffs.add(readBuffRecord(data));
            }
            int itemsCount = data.readInt();
            items = new ArrayList<BuffRecord>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readBuffRecord(data));
            }
        }
    }

    /**
     * Reads one record of twenty fields: eighteen ints plus the name and description strings,
     * which sit after the first five ints.
     */
    private static BuffRecord readBuffRecord(PacketBuffer data) {
        BuffRecord item = new BuffRecord();
        item.id = data.readInt();
        item.buffId = data.readInt();
        item.typeId = data.readInt();
        item.kind = data.readInt();
        item.iconId = data.readInt();
        item.name = data.readString();
        item.description = data.readString();
        item.count = data.readInt();
        item.ownedCount = data.readInt();
        item.quantity = data.readInt();
        item.batchCount = data.readInt();
        item.amount = data.readInt();
        item.price = data.readInt();
        item.unitPrice = data.readInt();
        item.limitType = data.readInt();
        item.remainingQuota = data.readInt();
        item.effectValue = data.readInt();
        item.speed = data.readInt();
        item.duration = data.readInt();
        item.grade = data.readInt();
        return item;
    }
}
