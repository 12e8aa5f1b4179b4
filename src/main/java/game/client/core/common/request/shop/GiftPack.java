/*
 * One gift pack offer with title, price, stock and expiry; favorables and items hold GiftItems and
 * start null, not empty.
 */
package game.client.core.common.request.shop;

public class GiftPack {
    public int icon;
    public String cardType;
    public int hasCountdown;
    public long expireAt;
    public String title;
    public int quantity;
    public int price;
    public int favorableCount;
    public int stock;
    public int id;
    public String url;
    public String subtitle;
    public java.util.ArrayList<game.client.core.common.request.shop.GiftItem> favorables;
    public java.util.ArrayList<game.client.core.common.request.shop.GiftItem> items;
}
