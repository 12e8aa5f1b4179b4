/*
 * Plain holder pairing a window with an item key and quantity.
 */
package app.item.model;

import app.ui.window.AbstractWindow;

public class ItemInfo {
    public AbstractWindow info;
    public long itemKey;
    public int quantity;
}
