/*
 * Plain data of one shop entry, with no behaviour: price and original price, limit and remaining
 * count, expiry, departure and target icons, and ordering fields, all public and starting at zero
 * or null.
 */
package net.ixvatra.team;

public class ShopItem {
    public int flags;
    public int kind;
    public int level;
    public int expireFlag;
    public long expireTime;
    public String name;
    public String description;
    public int price;
    public int templateId;
    public int count;
    public int extra;
    public int sortOrder;
    public int state;
    public int limit;
    public int groupIndex;
    public int imageId;
    public int type;
    public int originalPrice;
    public int limitType;
    public int remaining;
    public int iconId;
    public int version;
    public int departureIconType;
    public int departureIconParam;
    public int targetIconType;
    public int targetIconParam;
    public int id;
    public long endTime;
    public int heroId;
    public String info;
}
