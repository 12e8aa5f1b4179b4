package app.game.client.net.request.building;

import app.game.client.image.request.items.ItemEntry;

import java.util.ArrayList;

/**
 * One group of the 8020 reply: its type (101 holds the VIP booklets) and its items.
 */
public class GroupData {
    public int type;
    public int count;
    public ArrayList<ItemEntry> items;
}
