package app.net.session.horn;

/**
 * One gathering horn the player can take on an expedition.
 */
public class GatheringHorn {
    public int id;
    public int itemId;
    public int iconId;
    public int iconUrl;
    public String name;
    public String description;
    public String armyLimitIncrease;
    public int count;
    public int diamondPrice;
    public int capacityBonus;
    public int oilCostReduction;
}
