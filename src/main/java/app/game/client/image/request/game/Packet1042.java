package app.game.client.image.request.game;

import app.game.client.net.request.model.GroupEntry;
import app.game.core.net.protocol.city.CityEntry;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;
import app.net.game.BonusItem;

import java.util.ArrayList;

public class Packet1042 extends RequestTask {

    public int groupCount;
    public ArrayList<GroupEntry> groups = new ArrayList<GroupEntry>();
    public ArrayList<Integer> selfGroupItems = new ArrayList<Integer>();
    public ArrayList<Integer> otherGroupItems = new ArrayList<Integer>();
    public int cityCount;
    public ArrayList<CityEntry> cities = new ArrayList<CityEntry>();
    public ArrayList<BonusItem> allTitles = new ArrayList<BonusItem>();
    public ArrayList<BonusItem> ownedTitles = new ArrayList<BonusItem>();

    public Packet1042() {
        this.protocolId = 1042;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            groupCount = data.readInt();
            groups = new ArrayList<GroupEntry>();
            for (int i = 0; i < groupCount; i++) {
                GroupEntry item = new GroupEntry();
                item.groupId = data.readInt();
                groups.add(item);
            }
            int selfGroupItemsCount = data.readInt();
            selfGroupItems = new ArrayList<Integer>();
            for (int i = 0; i < selfGroupItemsCount; i++) {
                selfGroupItems.add(data.readInt());
            }
            int otherGroupItemsCount = data.readInt();
            otherGroupItems = new ArrayList<Integer>();
            for (int i = 0; i < otherGroupItemsCount; i++) {
                otherGroupItems.add(data.readInt());
            }
            cityCount = data.readInt();
            cities = new ArrayList<CityEntry>();
            for (int i = 0; i < cityCount; i++) {
                CityEntry item = new CityEntry();
                item.id = data.readInt();
                item.name = data.readString();
                cities.add(item);
            }
            int allTitlesCount = data.readInt();
            allTitles = new ArrayList<BonusItem>();
            for (int i = 0; i < allTitlesCount; i++) {
                allTitles.add(readBonusItem(data));
            }
            int ownedTitlesCount = data.readInt();
            ownedTitles = new ArrayList<BonusItem>();
            for (int i = 0; i < ownedTitlesCount; i++) {
                ownedTitles.add(readBonusItem(data));
            }
        }
    }

    private static BonusItem readBonusItem(PacketBuffer data) {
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
        return item;
    }
}
