/*
 * Sends protocol 2020 with three ints, and on errorCode 1 reads progress and target as longs, a
 * title, rewardCount ServerInfo rows and a final gift count. The list is replaced on each
 * successful reply.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.image.request.ServerInfo;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class Packet2020 extends RequestTask {

    /**
     * taskId is neither written nor read in this class.
     */
    public int taskId;
    public int completed;
    public int status;
    public int state;
    public long progress;
    public long target;
    public String title;
    public int rewardCount;
    public ArrayList<ServerInfo> rewards = new ArrayList<ServerInfo>();
    public int giftCount;

    public Packet2020() {
        this.protocolId = 2020;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        // The body is completed, status and state, in that order.
        request.writeInt(completed);
        request.writeInt(status);
        request.writeInt(state);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            progress = data.readLong();
            target = data.readLong();
            title = data.readString();
            // Also the loop bound: with 2, two rows of string, string, int, int are read.
            rewardCount = data.readInt();
            rewards = new ArrayList<ServerInfo>();
            for (int i = 0; i < rewardCount; i++) {
                ServerInfo item = new ServerInfo();
                item.address = data.readString();
                item.label = data.readString();
                item.retries = data.readInt();
                item.timeout = data.readInt();
                rewards.add(item);
            }
            // Read after the whole list, so every row must be consumed before this int lines up.
            giftCount = data.readInt();
        }
    }
}
