/*
 * Handles shop-state (7007) responses from ShopLimitBuyPage's periodic refresh. Only errorCode 1
 * makes it reload the page data and redraw it; every other result is ignored.
 */
package app.shop.item;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class LimitBuyUpdateListener implements RequestCallback {
    public final ShopLimitBuyPage page;

    public LimitBuyUpdateListener(ShopLimitBuyPage page) {
        this.page = page;
    }

    @Override
    public void onTaskComplete(RequestTask client) {
        if (client.protocolId == 7007 && client.errorCode == 1) {
            page.loadData();
            page.refreshView();
        }
    }
}
