package app.main.client.image.request.map;

import war.victory.client.io.net.map.MapTile;

/**
 * The tile of an occupied zone from the 15002 reply, shown by ZoneDetailView and MoveToCityDialog.
 * loaded tells whether the zone details came with it; timerType 1 counts atomicTime down.
 */
public class OccupiedZoneData extends MapTile {
    public boolean loaded;
    public long targetId;
    public int fieldId;
    public int cityId;
    public int buildingId;
    public String ownerName = "";
    public String description = "";
    public String coordinates = "";
    public int amount;
    public int state;
    public int stateCode;
    public int status;
    public int moveState;
    public int timerType;
    public long atomicTime;
}
