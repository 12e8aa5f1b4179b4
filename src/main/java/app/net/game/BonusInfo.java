/*
 * Request task 1024. It sends one flag byte and, when the reply's errorCode is 1, reads a counter,
 * three BonusItem lists, four strings and two more lists into its fields. Each list is an int
 * count followed by that many records. Each record is read field by field in BonusItem's
 * declaration order. Nothing here sorts, filters or checks the items, so readers of this object
 * get the lists exactly as the reply gave them.
 */
package app.net.game;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class BonusInfo extends RequestTask {

    /**
     * This is the request's only input: true is sent as byte 1 and false as byte 0.
     */
    public boolean processing;
    /**
     * Read before the lists and separate from their lengths, since each list carries its own count
     * prefix.
     */
    public int count;
    /**
     * Each of the five lists is swapped for a fresh list during a successful parse, so old and new
     * records never share one list.
     */
    public ArrayList<BonusItem> items = new ArrayList<BonusItem>();
    public ArrayList<BonusItem> selfItems = new ArrayList<BonusItem>();
    public ArrayList<BonusItem> otherItems = new ArrayList<BonusItem>();
    /**
     * These four strings come in the reply between otherItems and allItems.
     */
    public String militaryAdd;
    public String logisticsAdd;
    public String knowledgeAdd;
    public String detail;
    public ArrayList<BonusItem> allItems = new ArrayList<BonusItem>();
    public ArrayList<BonusItem> ownedItems = new ArrayList<BonusItem>();

    public BonusInfo() {
        this.protocolId = 1024;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The request body is exactly one byte long.
        request.writeByte((byte) (processing ? 1 : 0));
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        // Any other errorCode leaves every field as it was before the reply.
        if (errorCode == 1) {
            // If the reply ends early, the read that runs out throws BufferUnderflowException.
            // Fields and lists assigned before that point keep their new values, and the later
            // ones keep their old values.
            count = data.readInt();
            // A zero or negative count reads no records and leaves an empty list.
            int itemsCount = data.readInt();
            items = new ArrayList<BonusItem>();
            for (int i = 0; i < itemsCount; i++) {
                BonusItem item = new BonusItem();
                item.type = data.readInt();
                item.status = data.readInt();
                item.deadline = data.readLong();
                item.subType = data.readInt();
                item.level = data.readInt();
                item.value = data.readInt();
                item.percentFlag = data.readInt();
                item.category = data.readInt();
                item.kind = data.readInt();
                item.valueType = data.readInt();
                item.wearing = data.readInt();
                // Strings are an unsigned 16-bit byte length followed by UTF-8 bytes, so record
                // size varies. With all four strings empty, a record takes 105 bytes.
                item.color = data.readString();
                item.name = data.readString();
                item.playerTitle = data.readInt();
                item.groupId = data.readInt();
                item.selfFlag = data.readInt();
                item.cityId = data.readInt();
                item.description = data.readString();
                item.deadlineType = data.readInt();
                item.expireTime = data.readLong();
                item.remainTime = data.readLong();
                item.state = data.readInt();
                item.showState = data.readInt();
                item.id = data.readInt();
                // actionType is the record's only one-byte field. Together with 18 ints and 3
                // longs, it gives 97 fixed bytes per record.
                item.actionType = data.readByte();
                item.actionMessage = data.readString();
                items.add(item);
            }
            // This count follows straight after the last record of items, so a miscounted record
            // there shifts every later value.
            int selfItemsCount = data.readInt();
            selfItems = new ArrayList<BonusItem>();
            for (int i = 0; i < selfItemsCount; i++) {
                BonusItem item = new BonusItem();
                item.type = data.readInt();
                item.status = data.readInt();
                item.deadline = data.readLong();
                item.subType = data.readInt();
                item.level = data.readInt();
                item.value = data.readInt();
                item.percentFlag = data.readInt();
                item.category = data.readInt();
                item.kind = data.readInt();
                item.valueType = data.readInt();
                item.wearing = data.readInt();
                item.color = data.readString();
                item.name = data.readString();
                item.playerTitle = data.readInt();
                item.groupId = data.readInt();
                item.selfFlag = data.readInt();
                item.cityId = data.readInt();
                item.description = data.readString();
                item.deadlineType = data.readInt();
                item.expireTime = data.readLong();
                item.remainTime = data.readLong();
                item.state = data.readInt();
                item.showState = data.readInt();
                item.id = data.readInt();
                item.actionType = data.readByte();
                item.actionMessage = data.readString();
                selfItems.add(item);
            }
            // otherItems uses the same count-then-records layout as the two lists before it.
            int otherItemsCount = data.readInt();
            otherItems = new ArrayList<BonusItem>();
            for (int i = 0; i < otherItemsCount; i++) {
                BonusItem item = new BonusItem();
                item.type = data.readInt();
                item.status = data.readInt();
                item.deadline = data.readLong();
                item.subType = data.readInt();
                item.level = data.readInt();
                item.value = data.readInt();
                item.percentFlag = data.readInt();
                item.category = data.readInt();
                item.kind = data.readInt();
                item.valueType = data.readInt();
                item.wearing = data.readInt();
                item.color = data.readString();
                item.name = data.readString();
                item.playerTitle = data.readInt();
                item.groupId = data.readInt();
                item.selfFlag = data.readInt();
                item.cityId = data.readInt();
                item.description = data.readString();
                item.deadlineType = data.readInt();
                item.expireTime = data.readLong();
                item.remainTime = data.readLong();
                item.state = data.readInt();
                item.showState = data.readInt();
                item.id = data.readInt();
                item.actionType = data.readByte();
                item.actionMessage = data.readString();
                otherItems.add(item);
            }
            // Each of the four strings is read as a length prefix plus UTF-8 bytes, and a zero
            // length gives an empty string.
            militaryAdd = data.readString();
            logisticsAdd = data.readString();
            knowledgeAdd = data.readString();
            detail = data.readString();
            // allItems and ownedItems repeat the record layout of the first three lists.
            int allItemsCount = data.readInt();
            allItems = new ArrayList<BonusItem>();
            for (int i = 0; i < allItemsCount; i++) {
                // Every list builds its own BonusItem objects, so equal records in two lists are
                // still distinct objects.
                BonusItem item = new BonusItem();
                item.type = data.readInt();
                item.status = data.readInt();
                item.deadline = data.readLong();
                item.subType = data.readInt();
                item.level = data.readInt();
                item.value = data.readInt();
                item.percentFlag = data.readInt();
                item.category = data.readInt();
                item.kind = data.readInt();
                item.valueType = data.readInt();
                item.wearing = data.readInt();
                item.color = data.readString();
                item.name = data.readString();
                item.playerTitle = data.readInt();
                item.groupId = data.readInt();
                item.selfFlag = data.readInt();
                item.cityId = data.readInt();
                item.description = data.readString();
                item.deadlineType = data.readInt();
                item.expireTime = data.readLong();
                item.remainTime = data.readLong();
                item.state = data.readInt();
                item.showState = data.readInt();
                item.id = data.readInt();
                item.actionType = data.readByte();
                item.actionMessage = data.readString();
                allItems.add(item);
            }
            int ownedItemsCount = data.readInt();
            ownedItems = new ArrayList<BonusItem>();
            for (int i = 0; i < ownedItemsCount; i++) {
                BonusItem item = new BonusItem();
                item.type = data.readInt();
                item.status = data.readInt();
                item.deadline = data.readLong();
                item.subType = data.readInt();
                item.level = data.readInt();
                item.value = data.readInt();
                item.percentFlag = data.readInt();
                item.category = data.readInt();
                item.kind = data.readInt();
                item.valueType = data.readInt();
                item.wearing = data.readInt();
                item.color = data.readString();
                item.name = data.readString();
                item.playerTitle = data.readInt();
                item.groupId = data.readInt();
                item.selfFlag = data.readInt();
                item.cityId = data.readInt();
                item.description = data.readString();
                item.deadlineType = data.readInt();
                item.expireTime = data.readLong();
                item.remainTime = data.readLong();
                item.state = data.readInt();
                item.showState = data.readInt();
                item.id = data.readInt();
                item.actionType = data.readByte();
                item.actionMessage = data.readString();
                // Nothing is read after ownedItems, and any bytes left in the buffer are ignored
                // here.
                ownedItems.add(item);
            }
        }
    }
}
