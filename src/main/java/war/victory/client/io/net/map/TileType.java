package war.victory.client.io.net.map;

/**
 * Kind of a world-map tile. MapView and CityActionHandler dispatch on the ordinal: 0 is a
 * LandTile, 1 a CityTile, 4 a LegionTile, 5 a ResourceTile, 6 to 8 CreepTiles and 10 an EventTile.
 */
public enum TileType {
    LAND, CITY, TYPE2, TYPE3, LEGION, RESOURCE, CREEP, SPCREEP, TSPCREEP, TYPE9, EVENT
}
