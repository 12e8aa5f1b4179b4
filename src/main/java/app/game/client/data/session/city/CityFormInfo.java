package app.game.client.data.session.city;

/**
 * One city appearance of the city form list: whether it is owned, in use, for sale or buyable,
 * and its prices and time limits.
 */
public class CityFormInfo {
    public int id;
    public String name = "";
    public int icon;
    public int owned;
    public int inUse;
    public int buyable;
    public int price;
    public int purchaseFlag;
    public long remainingTime;
    public int salePrice;
    public int saleState;
    public long saleTimeLeft;
}
