package app.game.client.image.request.march;

import app.image.request.RequestTask;
import app.net.buffer.PacketBuffer;

public class HelpAction extends RequestTask {

    public int targetId;
    public int targetType;
    public long target;
    public int type;
    public long serverSetting;
    public int actionType;

    public HelpAction() {
        this.protocolId = 14032;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(targetId);
        request.writeInt(targetType);
        request.writeLong(target);
        request.writeInt(type);
        request.writeLong(serverSetting);
        request.writeInt(actionType);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
    }
}
