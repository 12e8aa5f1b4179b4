/*
 * Sends protocol 22018 with activityId then taskId as two ints; onResponse reads nothing, so any
 * reply body is ignored and no field changes.
 */
package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class GatherReward extends RequestTask {

    public int activityId;
    public int taskId;

    public GatherReward() {
        this.protocolId = 22018;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(activityId);
        request.writeInt(taskId);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
