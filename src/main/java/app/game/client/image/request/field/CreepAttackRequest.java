package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.image.request.field.CreepTile;
import app.net.buffer.PacketBuffer;
import app.resource.Coordinates;
import war.victory.client.io.net.map.MapTile;

/**
 * 15002: the tile asked about (a city slot, a map position, a field or a target position) and
 * what stands on it: the creep tile, the owning city, area and camp, and the target position.
 */
public class CreepAttackRequest extends RequestTask {

    public int tileX;
    public int tileY;
    public int x;
    public int y;
    public int fieldX;
    public int fieldY;
    public int targetX;
    public int targetY;
    public MapTile tile = new CreepTile();
    public Coordinates position = new Coordinates(0, 0);
    public CityInfo cityInfo = new CityInfo();
    public int result;
    public Area area = new Area();
    public CampInfo campInfo = new CampInfo();
    public Object payload;
    public app.net.army.Coordinates target = new app.net.army.Coordinates();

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
            result = data.readInt();
            CreepTile creep = new CreepTile();
            creep.x = data.readInt();
            creep.y = data.readInt();
            creep.flags = data.readInt();
            creep.creepId = data.readInt();
            creep.level = data.readInt();
            tile = creep;
            position = new Coordinates(data.readInt(), data.readInt());
            cityInfo = new CityInfo();
            cityInfo.cityId = data.readByte();
            area = new Area();
            area.areaType = data.readByte();
            campInfo = new CampInfo();
            campInfo.campId = data.readByte();
            target = new app.net.army.Coordinates();
            target.tileX = data.readInt();
            target.tileY = data.readInt();
            target.flags = data.readInt();
            target.targetId = data.readLong();
        }
    }

    public static class CityInfo {
        public byte cityId;
    }

    public static class Area {
        public byte areaType;
    }

    public static class CampInfo {
        public byte campId;
    }
}
