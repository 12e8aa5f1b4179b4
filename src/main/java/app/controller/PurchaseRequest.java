package app.controller;

import app.resource.Span;
import app.ui.window.AbstractWindow;
import net.ixvatra.team.ShopItem;

/**
 * A shop purchase (type 14, TradeHandler): the item bought from the shop category, the span bought and the page to refresh.
 */
public class PurchaseRequest extends Message2 {
    public int category;
    public ShopItem item;
    public AbstractWindow page;
    public Span span;

    public PurchaseRequest() {
        this.type = 14;
    }
}
