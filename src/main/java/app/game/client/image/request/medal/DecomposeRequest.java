package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.image.request.ServerInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class DecomposeRequest extends RequestTask {

    public long medalId;
    public int count;
    public long[] ids;
    public ArrayList<ServerInfo> items = new ArrayList<ServerInfo>();
    public long[] medalIds;
    public int rewardCount;
    public ArrayList<ServerInfo> rewards = new ArrayList<ServerInfo>();

    public DecomposeRequest() {
        this.protocolId = 12009;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeLong(medalId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            count = data.readInt();
            int idsCount = data.readInt();
            ids = new long[idsCount];
            for (int i = 0; i < idsCount; i++) {
                ids[i] = data.readLong();
            }
            int itemsCount = data.readInt();
            items = new ArrayList<ServerInfo>();
            for (int i = 0; i < itemsCount; i++) {
                ServerInfo item = new ServerInfo();
                item.address = data.readString();
                item.label = data.readString();
                item.retries = data.readInt();
                item.timeout = data.readLong();
                items.add(item);
            }
            int medalIdsCount = data.readInt();
            medalIds = new long[medalIdsCount];
            for (int i = 0; i < medalIdsCount; i++) {
                medalIds[i] = data.readLong();
            }
            rewardCount = data.readInt();
            rewards = new ArrayList<ServerInfo>();
            for (int i = 0; i < rewardCount; i++) {
                ServerInfo item = new ServerInfo();
                item.address = data.readString();
                item.label = data.readString();
                item.retries = data.readInt();
                item.timeout = data.readLong();
                rewards.add(item);
            }
        }
    }
}
