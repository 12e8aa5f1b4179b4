package app.game.client.image.request.activity;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

import java.util.ArrayList;

public class PlayerState extends RequestTask {

    public boolean active;
    public String progress;
    public String activityInfo;
    public ArrayList<Integer> activities = new ArrayList<Integer>();

    public PlayerState() {
        this.protocolId = 22001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeByte((byte) (active ? 1 : 0));
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            progress = data.readString();
            activityInfo = data.readString();
            int activitiesCount = data.readInt();
            activities = new ArrayList<Integer>();
            for (int i = 0; i < activitiesCount; i++) {
                activities.add(data.readInt());
            }
        }
    }
}
