package app.game.client.image.request.medal;

import app.image.request.RequestTask;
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

    public ActionRequest() {
        this.protocolId = 12012;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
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
            medalList = new ArrayList<MedalData>();
            for (int i = 0; i < medalListCount; i++) {
                MedalData item = new MedalData();
                item.iconId = data.readInt();
                item.name = data.readString();
                item.quality = data.readInt();
                item.requirement = data.readInt();
                item.attributeCount = data.readInt();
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
                item.colorLevel = data.readInt();
                item.requirement = data.readInt();
                item.attributeCount = data.readInt();
                item.id = data.readInt();
                medals.add(item);
            }
            progress = new Progress();
            progress.attempts = data.readInt();
            progress.failures = data.readInt();
            progress.startTime = data.readLong();
            progress.current = data.readInt();
            progress.total = data.readInt();
            itemId = data.readInt();
        }
    }
}
