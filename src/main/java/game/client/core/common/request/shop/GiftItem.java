/*
 * One item of a gift pack's items or favorables list.
 */
package game.client.core.common.request.shop;

public class GiftItem {
    public String name;
    public int count;
    public int icon;
    public int value;
}
