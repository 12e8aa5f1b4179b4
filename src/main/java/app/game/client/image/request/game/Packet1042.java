package app.game.client.image.request.game;

import app.game.client.net.request.model.GroupEntry;
import app.game.core.net.protocol.city.CityEntry;
import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet1042 extends RequestTask {

    public int groupCount;
    public ArrayList<GroupEntry> groups = new ArrayList<GroupEntry>();
    public ArrayList<Integer> selfGroupItems = new ArrayList<Integer>();
    public ArrayList<Integer> otherGroupItems = new ArrayList<Integer>();
    public int cityCount;
    public ArrayList<CityEntry> cities = new ArrayList<CityEntry>();
    public ArrayList<String> allTitles = new ArrayList<String>();
    public ArrayList<String> ownedTitles = new ArrayList<String>();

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
                item.name = data.readInt();
                cities.add(item);
            }
            int allTitlesCount = data.readInt();
            allTitles = new ArrayList<String>();
            for (int i = 0; i < allTitlesCount; i++) {
                allTitles.add(data.readString());
            }
            int ownedTitlesCount = data.readInt();
            ownedTitles = new ArrayList<String>();
            for (int i = 0; i < ownedTitlesCount; i++) {
                ownedTitles.add(data.readString());
            }
        }
    }
}
