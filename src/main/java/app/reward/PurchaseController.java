/*
 * Starts diamond purchases and opens the shop and gift screens. purchase turns a chat record into
 * an ItemInfo and hands it to the shared PaymentDialogHandler. It then submits an order through
 * OrderManager, choosing a plain or variable-value request by the record's timestamp, and flags
 * DorrevikManager for card items. The open-style entry points all call reloadProducts, which
 * clears the cached shop data and requests protocol 7. onTaskComplete then pushes the diamond
 * market page or shows a toast, and also handles the gift-list reply 1036.
 */
package app.reward;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import chat.model.ChatRecord;
import app.resource.ItemInfo;
import app.gift.ui.GiftListPage;
import app.battle.hud.BattleHud;
import app.market.diamond.DiamondMarketPage;
import app.login.DorrevikManager;
import app.payment.ControlModeRequest;
import app.payment.ExtraControlRequest;
import app.payment.PaymentDialogHandler;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.game.GiftListResponse;
import app.game.client.image.request.shop.ShopData;
import pay.order.OrderManager;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseController implements RequestCallback {
    public Map<Integer, Boolean> pendingPurchases = new ConcurrentHashMap<>();
    /**
     * A second name for the same map, not a copy: changes made through either field are seen
     * through both.
     */
    public Map<Integer, Boolean> pendingRequests = pendingPurchases;

    public void purchase(ChatRecord record) {
        // alpha times 100, truncated to int, becomes the item count, which is later divided by 100
        // for the price; alpha 0.5 gives count 50 and price 0.5.
        ItemInfo item = new ItemInfo(record.title, record.url, record.subtitle, (int) (record.alpha * 100.0f), record.kind);
        // Creates the shared PaymentDialogHandler on first use; later purchases reuse it and
        // overwrite its itemInfo.
        if (PaymentDialogHandler.instance == null) {
            PaymentDialogHandler.instance = new PaymentDialogHandler();
        }
        PaymentDialogHandler handler = PaymentDialogHandler.instance;
        long timestamp = record.timeStamp;
        Objects.requireNonNull(handler);
        // purchase itself never hides this loading indicator.
        GameActivity.instance.showLoading();
        handler.itemInfo = item;
        // A timestamp of -1 selects the fixed ControlModeRequest; any other value, including 0, is
        // sent as variableValue in an ExtraControlRequest.
        if (timestamp == -1) {
            ControlModeRequest request = new ControlModeRequest();
            // sessionKey, set at login from the umid, is sent as userId, and ServerConfig.token is
            // sent as serverId.
            String userId = ServerConfig.sessionKey;
            String serverId = ServerConfig.token;
            // The price is count divided by 100 in floating point, so count 199 gives 1.99; the
            // item's rank is sent as itemId.
            double price = item.count * 1.0 / 100.0;
            int rank = item.rank;
            request.userId = userId;
            request.serverId = serverId;
            request.appId = "YOUR_APP_ID";
            request.payChannelId = "002004000";
            request.lgChannelId = "dl_add_zh_001";
            request.currency = "CNY";
            request.language = "zh";
            request.price = price;
            request.itemId = rank;
            request.controlMode = 1;
            OrderManager.getInstance().submitOrder(handler, request);
        } else {
            ExtraControlRequest request2 = new ExtraControlRequest();
            String userId = ServerConfig.sessionKey;
            String serverId = ServerConfig.token;
            int count = item.count;
            int rank = item.rank;
            request2.userId = userId;
            request2.serverId = serverId;
            request2.appId = "YOUR_APP_ID";
            request2.payChannelId = "002004000";
            request2.lgChannelId = "dl_add_zh_001";
            request2.currency = "CNY";
            request2.language = "zh";
            request2.price = count * 1.0 / 100.0;
            request2.itemId = rank;
            request2.controlMode = 1;
            request2.variableValue = timestamp;
            OrderManager.getInstance().submitOrder(handler, request2);
        }
        // Set after the order is submitted: true only for a monthCard or assistantCard body, false
        // for anything else. LoginCallback reads it on a 2000 result to decide whether to send
        // protocol 1015.
        if ("monthCard".equals(record.body) || "assistantCard".equals(record.body)) {
            DorrevikManager.getInstance().monthCardActive = true;
        } else {
            DorrevikManager.getInstance().monthCardActive = false;
        }
    }

    // The recharge, shop and "go to recharge" buttons all open the diamond market through the #7 list.
    public void open() {
        reloadProducts();
    }

    public void openRecharge() {
        reloadProducts();
    }

    public void openShop() {
        reloadProducts();
    }

    public void proceed() {
        reloadProducts();
    }

    public void reconnect() {
        reloadProducts();
    }

    /**
     * Clearing the cache and the pending entry for 7 forces a fresh product list; the reply comes
     * back to onTaskComplete, with this controller as the callback.
     */
    public void reloadProducts() {
        GameActivity.instance.showLoading();
        GameSession session = GameSession.INSTANCE;
        ShopData shopData = (ShopData) session.createTask(7);
        shopData.cache = null;
        this.pendingPurchases.remove(7);
        session.sendIdsWithFlag(false, this, 7);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Loading is hidden for every reply before the protocol is checked, including ids this
        // switch ignores.
        GameActivity.instance.hideLoading();
        switch (task.protocolId) {
            case 7:
                // An empty pack list shows a toast instead of an empty market page.
                if (((ShopData) task).packs.size() > 0) {
                    DiamondMarketPage page = new DiamondMarketPage();
                    page.purchaseHandler = this;
                    GameActivity.instance.windowManager.push(page);
                    return;
                }
                BattleHud.getInstance().toast.show(R.string.no_product_available);
                return;
            case 1036:
                if (((GiftListResponse) task).gifts.size() > 0) {
                    GiftListPage page2 = new GiftListPage(null);
                    GameActivity.instance.windowManager.push(page2);
                    return;
                }
                // With no gifts, the red dot is hidden (8 is View.GONE) and the stored visibility
                // is updated to match.
                BattleHud.getInstance().giftRedVisibility = 8;
                BattleHud.getInstance().giftButtonLayout.findViewById(R.id.gift_red).setVisibility(8);
                BattleHud.getInstance().toast.show(R.string.activity_center_not_open);
                return;
        }
    }
}
