package app.game.client.image.request.field;

import app.city.state.CreepTile;
import app.image.request.RequestTask;
import app.net.army.Coordinates;
import app.net.buffer.PacketBuffer;
import app.resource.Coordinates;

public class CreepAttackRequest extends RequestTask {

    public int tileX;
    public int tileY;
    public int x;
    public int y;
    public int fieldX;
    public int fieldY;
    public int targetX;
    public int targetY;
    public CreepTile tile;
    public Coordinates position;
    public byte cityInfo;
    public int result;
    public byte area;
    public byte campInfo;
    public int payload;
    public Coordinates target;

    public CreepAttackRequest() {
        this.protocolId = 15002;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(tileX);
        request.writeInt(tileY);
        request.writeInt(x);
        request.writeInt(y);
        request.writeInt(fieldX);
        request.writeInt(fieldY);
        request.writeInt(targetX);
        request.writeInt(targetY);
        return request;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            tile = new CreepTile();
            position = new Coordinates();
            position.row = data.readInt();
            position.col = data.readInt();
            cityInfo = data.readByte();
            result = data.readInt();
            area = data.readByte();
            campInfo = data.readByte();
            payload = data.readInt();
            target = new Coordinates();
            target.tileX = data.readInt();
            target.tileY = data.readInt();
        }
    }
}
