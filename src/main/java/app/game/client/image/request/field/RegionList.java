/*
 * Requests a batch of map tiles by index under protocol 15001 and turns the reply into an array of
 * MapTile subclasses, one per tile, each picked by that tile's type byte. Nothing is kept on this
 * object: the finished array goes into MapView.pendingTileArrays, a static collection shared with
 * the map view. The request is a count followed by each index, in tileIndices order.
 */
package app.game.client.image.request.field;

import app.game.MapView;
import app.image.request.RequestTask;
import app.image.request.field.CreepTile;
import app.net.buffer.PacketBuffer;
import war.victory.client.io.net.map.CityTile;
import war.victory.client.io.net.map.EventTile;
import war.victory.client.io.net.map.LandTile;
import war.victory.client.io.net.map.LegionTile;
import war.victory.client.io.net.map.MapTile;
import war.victory.client.io.net.map.ResourceTile;
import war.victory.client.io.net.map.TileType;

import java.util.Vector;

public class RegionList extends RequestTask {

    /**
     * createRequest reads size() once for the count and again on each loop pass, so the count
     * written matches the ids written only if the vector does not change in between.
     */
    public Vector<Integer> tileIndices = new Vector<Integer>();

    public RegionList() {
        this.protocolId = 15001;
    }

    @Override
    public PacketBuffer createRequest() {
        PacketBuffer request = new PacketBuffer();
        request.writeInt(tileIndices.size());
        for (int i = 0; i < tileIndices.size(); i++) {
            request.writeInt(tileIndices.get(i));
        }
        return request;
    }

    /**
     * The tiles asked for: a count, then each tile's type ordinal, column, row and flags and the
     * fields MapView draws for that type. They are queued for MapView to merge.
     */
    @Override
    public void onResponse(PacketBuffer data) {
        // Any errorCode other than 1 returns before any read, so nothing is queued for MapView.
        if (errorCode != 1) return;
        // The array length comes straight from the first int; a negative value throws
        // NegativeArraySizeException.
        MapTile[] tiles = new MapTile[data.readInt()];
        for (int i = 0; i < tiles.length; i++) {
            // An ordinal outside TileType's values throws ArrayIndexOutOfBoundsException and drops
            // the whole batch, since the array is queued only at the end.
            TileType type = TileType.values()[data.readByte()];
            int col = data.readInt(), row = data.readInt(), flags = data.readInt();
            MapTile tile;
            switch (type) {
                case CITY: {
                    CityTile city = new CityTile();
                    city.name = data.readString();
                    city.imageName = data.readString();
                    city.allianceName = data.readString();
                    city.plateIndex = data.readInt();
                    city.fireState = data.readByte();
                    city.fireLevel = data.readInt();
                    city.shielded = data.readByte() == 1;
                    tile = city;
                    break;
                }
                case LEGION: {
                    LegionTile legion = new LegionTile();
                    legion.legionId = data.readInt();
                    legion.legionName = data.readString();
                    legion.imageName = data.readString();
                    legion.level = data.readInt();
                    legion.iconId = data.readInt();
                    legion.memberCount = data.readInt();
                    tile = legion;
                    break;
                }
                case RESOURCE: {
                    ResourceTile resource = new ResourceTile();
                    resource.animName = data.readString();
                    resource.resourceType = data.readInt();
                    resource.level = data.readInt();
                    resource.collectState = data.readByte();
                    tile = resource;
                    break;
                }
                // The three creep types share one layout. Unlike the creep layout in
                // CreepAttackRequest, it has one string instead of two and a rank byte after
                // level.
                case CREEP:
                case SPCREEP:
                case TSPCREEP: {
                    CreepTile creep = new CreepTile();
                    creep.creepId = data.readInt();
                    creep.animName = data.readString();
                    creep.level = data.readInt();
                    creep.rank = data.readByte();
                    creep.state = data.readInt();
                    creep.countdown = data.readLong();
                    creep.hp = data.readInt();
                    creep.maxHp = data.readInt();
                    tile = creep;
                    break;
                }
                case EVENT: {
                    EventTile event = new EventTile();
                    event.animName = data.readString();
                    event.phase = data.readByte();
                    event.startCountdown = data.readLong();
                    event.endCountdown = data.readLong();
                    event.ownerId = data.readInt();
                    event.ownerName = data.readString();
                    event.ownerIconId = data.readInt();
                    tile = event;
                    break;
                }
                default:
                    // Types with no case, LAND among them, carry no extra bytes here and become
                    // plain LandTile objects.
                    tile = new LandTile();
                    break;
            }
            // Set after the switch, so every subclass, the default included, gets the type,
            // position and flags; col and x, like row and y, hold the same value.
            tile.type = type;
            tile.col = tile.x = col;
            tile.row = tile.y = row;
            tile.flags = flags;
            tiles[i] = tile;
        }
        // Queued whole, once per successful response; a reply whose count is zero still adds an
        // empty array.
        MapView.pendingTileArrays.add(tiles);
    }
}
