/*
 * Sends eight ints, a pair each for the tile, the position, the field and the target, under
 * protocol 15002. On errorCode 1 it decodes one map tile whose subclass is chosen by its type
 * byte, then a position, three one-byte ids in small holder classes and a target coordinate
 * record. Each step replaces its field with a new object rather than filling the old one, and
 * payload ends up pointing at the same tile instance as tile.
 */
package app.game.client.image.request.field;

import app.image.request.RequestTask;
import app.image.request.field.CreepTile;
import app.net.buffer.PacketBuffer;
import app.resource.Coordinates;
import war.victory.client.io.net.map.LandTile;
import war.victory.client.io.net.map.MapTile;
import war.victory.client.io.net.map.TileType;
import app.image.request.field.FieldTile;
import app.main.client.image.request.map.OccupiedZoneData;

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
    /**
     * Starts as an empty CreepTile, so readers see an object rather than null before any reply;
     * onResponse swaps in whichever subclass the type byte selects.
     */
    public MapTile tile = new CreepTile();
    public Coordinates position = new Coordinates(0, 0);
    public CityInfo cityInfo = new CityInfo();
    public int result;
    public Area area = new Area();
    public CampInfo campInfo = new CampInfo();
    /**
     * Typed as Object; after a successful response it refers to the very same object as tile.
     */
    public Object payload;
    /**
     * Fully qualified because the imported Coordinates, from app.resource, is already used for
     * position.
     */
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
            // result is a separate value from errorCode, and nothing in this method branches on
            // it.
            result = data.readInt();
            // The tile's type ordinal, position and flags, then the fields of the window that
            // type opens (CityActionHandler): land a zone, city a city, field a field, 6-8 a creep.
            TileType type = TileType.values()[data.readByte()];
            // These locals hide the x and y fields inside this method, so the x and y that were
            // sent stay untouched.
            int x = data.readInt(), y = data.readInt(), flags = data.readInt();
            // Each case must read exactly the bytes written for its type, because the position,
            // ids and target after the switch are read from wherever the case stops.
            switch (type) {
                case LAND: {
                    OccupiedZoneData zone = new OccupiedZoneData();
                    zone.loaded = true;
                    zone.targetId = data.readLong();
                    zone.cityId = data.readInt();
                    zone.buildingId = data.readInt();
                    zone.ownerName = data.readString();
                    zone.amount = data.readInt();
                    zone.state = data.readInt();
                    zone.stateCode = data.readInt();
                    zone.status = data.readInt();
                    zone.moveState = data.readInt();
                    zone.timerType = data.readInt();
                    zone.atomicTime = data.readLong();
                    // Stored as text, joined with a comma: x = 12 and y = 34 give "12,34".
                    zone.coordinates = x + "," + y;
                    tile = zone;
                    break;
                }
                case CITY: {
                    war.victory.client.io.net.city.CityInfo city = new war.victory.client.io.net.city.CityInfo();
                    city.cityId = data.readLong();
                    city.key = data.readLong();
                    city.name = data.readString();
                    city.ownerName = data.readString();
                    city.iconKey = data.readString();
                    city.relation = data.readInt();
                    city.score = data.readInt();
                    city.levelLabel = data.readString();
                    // Only a byte of exactly 1 means empty; 0, 2 or any other value gives false.
                    city.empty = data.readByte() == 1;
                    tile = city;
                    break;
                }
                case RESOURCE: {
                    FieldTile field = new FieldTile();
                    field.fieldId = data.readInt();
                    field.type = data.readInt();
                    field.name = data.readString();
                    field.image = data.readString();
                    field.level = data.readInt();
                    field.ownerId = data.readLong();
                    field.ownerName = data.readString();
                    field.stock = data.readInt();
                    field.collectSpeed = data.readInt();
                    tile = field;
                    break;
                }
                case CREEP:
                case SPCREEP:
                case TSPCREEP: {
                    CreepTile creep = new CreepTile();
                    creep.creepId = data.readInt();
                    creep.name = data.readString();
                    creep.animationId = data.readString();
                    creep.level = data.readInt();
                    creep.state = data.readInt();
                    creep.massTime = data.readLong();
                    creep.power = data.readInt();
                    creep.maxPower = data.readInt();
                    tile = creep;
                    break;
                }
                default:
                    // A type with no case reads no type-specific bytes and becomes a bare
                    // LandTile.
                    tile = new LandTile();
                    break;
            }
            // Set after the switch, so every branch, the default included, gets the type, position
            // and flags; x and col, like y and row, hold the same number.
            tile.type = type;
            tile.x = tile.col = x;
            tile.y = tile.row = y;
            tile.flags = flags;
            payload = tile;
            // Java evaluates arguments left to right, so the first int read becomes the first
            // constructor argument.
            position = new Coordinates(data.readInt(), data.readInt());
            cityInfo = new CityInfo();
            // Each holder wraps one signed byte, so these ids range from -128 to 127.
            cityInfo.cityId = data.readByte();
            area = new Area();
            area.areaType = data.readByte();
            campInfo = new CampInfo();
            campInfo.campId = data.readByte();
            // The target record ends with an eight-byte targetId. It is the last read, so any
            // bytes after it stay unread.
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
