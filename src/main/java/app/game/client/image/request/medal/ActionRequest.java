/*
 * Builds the protocol 12012 request from eleven fields written in a fixed order and decodes a
 * large reply: four scalars, a medal list, five ints, a second medal list, a five-int Progress and
 * a final item id. setParams fills the type, target and amount group, and preparePage or
 * prepareSort fills the officer page group; keyword, the two filters and action have no setter
 * here. Both medal lists share one per-medal layout, in which readAttributes inserts the variable
 * attribute block between requirement and id.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.image.request.medal.MedalAttribute;
import app.image.request.medal.MedalData;
import app.net.buffer.PacketBuffer;
import app.resource.Progress;

import java.util.ArrayList;

public class ActionRequest extends RequestTask {

    public byte type;
    public long targetId;
    public int amount;
    public int mode;
    public long officerId;
    public int pageIndex;
    public String keyword;
    public int typeFilter;
    public int effectFilter;
    public int action;
    public String expandMessage;
    public int wornCount;
    public int barLevel;
    public int queryValue;
    public ArrayList<MedalData> medalList = new ArrayList<MedalData>();
    public int currentPage;
    public int totalPages;
    public int listParam;
    public int openedSlots;
    public int wornSlots;
    public ArrayList<MedalData> medals = new ArrayList<MedalData>();
    public Progress progress;
    public int itemId;
    public byte sortType;

    public ActionRequest() {
        this.protocolId = 12012;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // sortType is written last, after action, although prepareSort sets it along with the page
        // fields; a caller that uses only preparePage sends whatever sortType already holds, which
        // is 0 on a new object.
        request.writeByte(type);
        request.writeLong(targetId);
        request.writeInt(amount);
        request.writeInt(mode);
        request.writeLong(officerId);
        request.writeInt(pageIndex);
        request.writeString(keyword);
        request.writeInt(typeFilter);
        request.writeInt(effectFilter);
        request.writeInt(action);
        request.writeByte(sortType);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            expandMessage = data.readString();
            wornCount = data.readInt();
            barLevel = data.readInt();
            queryValue = data.readInt();
            int medalListCount = data.readInt();
            // A fresh list is made on each response, so a count of 0 leaves it empty rather than
            // keeping earlier medals.
            medalList = new ArrayList<MedalData>();
            for (int i = 0; i < medalListCount; i++) {
                MedalData item = new MedalData();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.quality = data.readByte();
                item.requirement = data.readInt();
                // The attribute block must be read here, between requirement and id, because that
                // is where it lies in each entry; reading id first would take the attribute count
                // instead.
                readAttributes(item, data);
                item.id = data.readInt();
                medalList.add(item);
            }
            currentPage = data.readInt();
            totalPages = data.readInt();
            listParam = data.readInt();
            openedSlots = data.readInt();
            wornSlots = data.readInt();
            int medalsCount = data.readInt();
            medals = new ArrayList<MedalData>();
            for (int i = 0; i < medalsCount; i++) {
                MedalData item = new MedalData();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.quality = data.readByte();
                item.requirement = data.readInt();
                readAttributes(item, data);
                item.id = data.readInt();
                medals.add(item);
            }
            // A new Progress is created on each successful response, so references taken from an
            // earlier reply keep their old values.
            progress = new Progress();
            progress.state = data.readInt();
            progress.total = data.readInt();
            progress.current = data.readInt();
            progress.cost = data.readInt();
            progress.extra = data.readInt();
            itemId = data.readInt();
        }
    }

    /**
     * Fills only the first three request fields; every other request field is left as it is.
     */
    public void setParams(byte type, long targetId, int amount) {
        this.type = type;
        this.targetId = targetId;
        this.amount = amount;
    }

    /**
     * Asks for one page of an officer's medals.
     */
    public void preparePage(byte mode, long officerId, int pageIndex) {
        // mode arrives as a byte and is widened into the int field, so createRequest writes it as
        // a full int.
        this.mode = mode;
        this.officerId = officerId;
        this.pageIndex = pageIndex;
    }

    /** A medal's attribute count, then a name and a value each. */
    public static void readAttributes(MedalData item, PacketBuffer data) {
        // The count is kept on the item as well as driving the loop; for example, 2 reads two
        // name/value pairs, and 0 leaves an empty attribute list.
        item.attributeCount = data.readInt();
        item.attributes = new ArrayList<MedalAttribute>();
        for (int i = 0; i < item.attributeCount; i++) {
            MedalAttribute attribute = new MedalAttribute();
            attribute.name = data.readString();
            attribute.value = data.readInt();
            item.attributes.add(attribute);
        }
    }

    /**
     * Asks for one page of an officer's medals in the given sort order.
     */
    public void prepareSort(byte mode, long officerId, int pageIndex, byte sortType) {
        // Delegates the three page fields so that both methods set them the same way, then adds
        // sortType.
        preparePage(mode, officerId, pageIndex);
        this.sortType = sortType;
    }
}
