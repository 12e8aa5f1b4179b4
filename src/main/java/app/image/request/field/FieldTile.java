package app.image.request.field;

import java.util.ArrayList;

import war.victory.client.io.net.map.MapTile;

/**
 * A resource field tile from the 15002 reply, shown by FieldTileInfo. type 7 is a field whose
 * output has no stock limit; collectSpeed is per hour and elapsedTime counts the collecting time in
 * ms.
 */
public class FieldTile extends MapTile {
    public int type;
    public long key;
    public int fieldId;
    public String name = "";
    public String image;
    public int level;
    public boolean occupied;
    public int occupyState;
    public long ownerId;
    public String ownerName = "";
    public String allianceName = "";
    public int ownerPower;
    public int ownerRank;
    public int stock;
    public int carryLimit;
    public int limitFlag;
    public int collectSpeed;
    public int techBonus;
    public long elapsedTime;
    public String travelTime = "";
    public int marchTargetId;
    public boolean isRare;
    public int rareType;
    public String rareItemId;
    public int rareAmount;
    public String rareDescription = "";
    public ArrayList<GarrisonUnit> garrisonUnits = new ArrayList<GarrisonUnit>();

    /**
     * A unit of the garrison, with the item it drops.
     */
    public static class GarrisonUnit {
        public String itemId;
        public int iconId;
        public String quality;
        public int amount;
        public int description;
        public boolean special;
    }
}
