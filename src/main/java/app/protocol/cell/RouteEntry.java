/*
 * Holds one route decoded by RouteTable: its index and three reward lists, each paired with the
 * count byte read before it.
 */
package app.protocol.cell;

import app.treasure.ui.RewardItem;

import java.util.ArrayList;

public class RouteEntry {
    public int index;
    public byte countA;
    public byte countB;
    public byte countC;
    public ArrayList<RewardItem> primary;
    public ArrayList<RewardItem> secondary;
    public ArrayList<RewardItem> tertiary;
}
