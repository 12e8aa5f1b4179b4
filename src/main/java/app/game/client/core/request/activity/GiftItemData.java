/*
 * Plain holder for one gift item: its name, count, type, icon id, key, code, value and
 * descriptions.
 */
package app.game.client.core.request.activity;

public class GiftItemData {
    public String name;
    public int count;
    public int type;
    public String desc;
    public String key;
    public String code;
    public int value;
    public String itemName;
    public int iconId;
    public String description;
    public int id;
}
