package app.resource;

/**
 * What an item use sends with 8003: the item, how many, and the target it is used on.
 * explorerTreasure is "true" for an explorer treasure.
 */
public class ItemUseParams {
    public int itemId;
    public int count;
    public int targetId;
    public String explorerTreasure;

    public ItemUseParams(int itemId, int count, String explorerTreasure) {
        this.itemId = itemId;
        this.count = count;
        this.explorerTreasure = explorerTreasure;
    }
}
