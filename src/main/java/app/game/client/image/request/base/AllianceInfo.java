package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.net.alliance.AllianceEntry;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class AllianceInfo extends RequestTask {

    public int count;
    public ArrayList<AllianceEntry> entries = new ArrayList<AllianceEntry>();
    public int hasScore;
    public int memberCount;
    public ArrayList<AllianceEntry> members = new ArrayList<AllianceEntry>();
    public ArrayList<AllianceEntry> cities = new ArrayList<AllianceEntry>();
    public int entryCount;
    public int state;

    public AllianceInfo() {
        this.protocolId = 2001;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            hasScore = data.readInt();
            memberCount = data.readInt();
            members = new ArrayList<AllianceEntry>();
            for (int i = 0; i < memberCount; i++) {
                AllianceEntry item = new AllianceEntry();
                item.x = data.readInt();
                item.y = data.readInt();
                members.add(item);
            }
            int citiesCount = data.readInt();
            cities = new ArrayList<AllianceEntry>();
            for (int i = 0; i < citiesCount; i++) {
                AllianceEntry item = new AllianceEntry();
                item.cityId = data.readInt();
                item.armyId = data.readInt();
                item.enabled = data.readInt();
                item.id = data.readInt();
                item.name = data.readString();
                item.iconPath = data.readInt();
                cities.add(item);
            }
            entryCount = data.readInt();
            entries = new ArrayList<AllianceEntry>();
            for (int i = 0; i < entryCount; i++) {
                AllianceEntry item = new AllianceEntry();
                item.expireTime = data.readLong();
                item.category = data.readInt();
                item.posX = data.readInt();
                item.posY = data.readInt();
                item.name = data.readString();
                item.current = data.readString();
                item.status = data.readInt();
                item.storage = data.readInt();
                item.garrison = data.readInt();
                item.garrisonMax = data.readInt();
                item.id = data.readInt();
                item.imagePath = data.readInt();
                item.colonial = data.readInt();
                entries.add(item);
            }
            state = data.readInt();
        }
    }
}
