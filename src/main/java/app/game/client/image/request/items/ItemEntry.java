package app.game.client.image.request.items;

/**
 * One item of an 8020 group: its id, its text and the time it has left; price is what
 * UiUtils.consumeItem charges for it.
 */
public class ItemEntry {
    public int id;
    public String text;
    public long leftTime;
    public int price;
}
