/*
 * Sends protocol 12009 with count, a length-prefixed ids array, medalId and a length-prefixed
 * medalIds array. On errorCode 1 it reads two lists of ServerInfo records that share one private
 * reader.
 */
package app.game.client.image.request.medal;

import app.image.request.RequestTask;
import app.image.request.ServerInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class DecomposeRequest extends RequestTask {

    public int count;
    public long[] ids;
    public long medalId;
    public long[] medalIds;
    public ArrayList<ServerInfo> items = new ArrayList<ServerInfo>();
    public int rewardCount;
    public ArrayList<ServerInfo> rewards = new ArrayList<ServerInfo>();

    public DecomposeRequest() {
        this.protocolId = 12009;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(count);
        // Both arrays must be non-null because their lengths are written; an empty array sends a
        // length of 0 and no ids.
        request.writeInt(ids.length);
        for (int i = 0; i < ids.length; i++) {
            request.writeLong(ids[i]);
        }
        request.writeLong(medalId);
        request.writeInt(medalIds.length);
        for (int i = 0; i < medalIds.length; i++) {
            request.writeLong(medalIds[i]);
        }
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            int itemsCount = data.readInt();
            items = new ArrayList<ServerInfo>();
            for (int i = 0; i < itemsCount; i++) {
                items.add(readServerInfo(data));
            }
            // rewardCount is kept as a field, while the items count stays local to this method.
            rewardCount = data.readInt();
            rewards = new ArrayList<ServerInfo>();
            for (int i = 0; i < rewardCount; i++) {
                rewards.add(readServerInfo(data));
            }
        }
    }

    /**
     * Reads two strings and then two ints, then copies values: id takes the retries value, icon
     * its decimal text, and count the timeout value. For example, retries 5 and timeout 30 give id
     * 5, icon "5" and count 30.
     */
    private static ServerInfo readServerInfo(PacketBuffer data) {
        ServerInfo item = new ServerInfo();
        item.address = data.readString();
        item.label = data.readString();
        item.retries = data.readInt();
        item.timeout = data.readInt();
        item.id = item.retries;
        item.icon = String.valueOf(item.retries);
        item.count = item.timeout;
        return item;
    }
}
