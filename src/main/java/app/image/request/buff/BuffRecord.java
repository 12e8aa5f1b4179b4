package app.image.request.buff;

/**
 * One item or buff row of the item lists (8007 and the speed-up, help and recruit lists).
 */
public class BuffRecord {
    public int id;
    public int buffId;
    public int typeId;
    public int kind;
    public int iconId;
    public String name;
    public String description;
    public int count;
    public int ownedCount;
    public int quantity;
    public int batchCount;
    public int amount;
    public int price;
    public int unitPrice;
    public int limitType;
    public int remainingQuota;
    public int effectValue;
    public int speed;
    public int duration;
    public int grade;
}
