package app.net.map;

import war.victory.client.io.net.map.MapTile;

/**
 * The tile of an occupied field from the 15002 reply, shown by OccupiedZoneDialog2.
 */
public class FieldInfo2 extends MapTile {
    public String name = "";
    public int armyCount;
    public int resStock;
}
