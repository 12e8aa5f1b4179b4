/*
 * Starts payments and handles the replies to product-list and activity-list requests. purchase
 * turns a PurchaseInfo into a ProductItem priced in cents and stores it on the shared PayHandler.
 * It then submits either a plain order or one carrying an order number to PaymentGateway. Finally
 * it records on the DorrevikManager singleton whether the product is a card type. refreshProducts
 * drops the cached list and requests event 7 with this object as listener, and onEvent opens a
 * dialog or page, or shows a toast when the list is empty.
 */
package app.login.pay;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.gateway.PaymentGateway;
import app.login.sdk.DorrevikManager;
import app.order.PurchaseInfo;
import app.payment.CardOrder;
import app.payment.PayHandler;
import app.payment.RechargeOrder;
import app.shop.ProductItem;
import app.ui.activity.ActivityCenterPage;
import app.game.client.logic.ui.main.GameUiManager;
import app.ui.shop.ProductListDialog;
import game.net.handler.EventListener;
import game.net.handler.GameConfig;
import game.net.handler.GameConnectionHandler;
import game.net.handler.GameEvent;
import game.net.handler.player.ActivityListResponse;
import game.net.handler.ping.PingHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PurchaseManager implements EventListener {
  /**
   * A ConcurrentHashMap, which rejects null keys and values; the only change made here is removing
   * key 7 before a product refresh.
   */
  public Map<Integer, Boolean> pendingPurchases;

  public PurchaseManager() {
    pendingPurchases = new ConcurrentHashMap<Integer, Boolean>();
  }

  public void purchase(PurchaseInfo purchaseInfo) {
    //创建一个应用层的商品信息
    ProductItem product = new ProductItem(purchaseInfo.productId,
        purchaseInfo.productName, purchaseInfo.description,
        (int) (purchaseInfo.price * 100), purchaseInfo.count);
    //获取支付管理类（单例），用来处理支付所需要的操作
    if (PayHandler.instance == null) {
      PayHandler.instance = new PayHandler();
    }
    PayHandler payHandler = PayHandler.instance;
    long orderId = purchaseInfo.orderId;
    GameActivity.instance.showLoading();
    // All three per-payment fields are overwritten, so nothing left from an earlier H5 or
    // callback-based payment goes with this submission.
    payHandler.payInfo = product;
    payHandler.h5PayInfo = null;
    payHandler.callback = null;
    //orderId为-1时使用普通订单，否则使用带订单号的订单
    if (orderId == -1L) {
      CardOrder order = new CardOrder();
      order.userId = GameConfig.loginKey;
      order.serverId = GameConfig.serverKey;
      order.appId = "YOUR_APP_ID";
      order.channelId = "002004000";
      order.packageId = "dl_add_zh_001";
      order.currency = "CNY";
      order.language = "zh";
      // Converts cents back to a decimal amount: a price of 6.0 became 600 cents in the
      // ProductItem and is 6.0 again here.
      order.price = product.priceCents * 1.0 / 100.0;
      order.count = product.count;
      order.mode = 1;
      PaymentGateway.getInstance().submit(payHandler, order);
    } else {
      RechargeOrder order = new RechargeOrder();
      order.userId = GameConfig.loginKey;
      order.serverId = GameConfig.serverKey;
      order.appId = "YOUR_APP_ID";
      order.channelId = "002004000";
      order.packageId = "dl_add_zh_001";
      order.currency = "CNY";
      order.language = "zh";
      order.price = product.priceCents * 1.0 / 100.0;
      order.count = product.count;
      order.mode = 1;
      // Only this branch carries the caller's order number; -1 means no number was given.
      order.orderId = orderId;
      PaymentGateway.getInstance().submit(payHandler, order);
    }
    // LoginResultCallback reads this flag: when the pay result is 2000 and the flag is true, it
    // sends request 1015.
    if("monthCard".equals(purchaseInfo.productType) || "assistantCard".equals(purchaseInfo.productType)) {
      DorrevikManager.getInstance().pendingRecharge = true;
    } else {
      DorrevikManager.getInstance().pendingRecharge = false;
    }
  }

  public void refreshProducts() {
    GameActivity.instance.showLoading();
    GameConnectionHandler connection = GameConnectionHandler.INSTANCE;
    ((PingHandler)connection.createHandler(7)).cachedProducts = null;
    // Nulling the cached products and removing key 7 makes the request fetch fresh data instead of
    // reusing earlier data.
    pendingPurchases.remove(Integer.valueOf(7));
    connection.request(false, this, 7);
  }

  @Override
  public void onEvent(GameEvent e) {
    // The loading indicator is hidden for every event, whether or not a case below matches it.
    GameActivity.instance.hideLoading();
    switch (e.eventType) {
      case 7: {
        PingHandler ping = (PingHandler)e;
        if(ping.products.size() > 0) {
          ProductListDialog dialog = new ProductListDialog();
          dialog.purchaseListener = this;
          GameActivity.instance.screens.push(dialog);
        } else {
          GameUiManager.getInstance().toast.show(R.string.no_product_available);
        }
        break;
      }
      case 1036: {
        ActivityListResponse resp = (ActivityListResponse)e;
        if(resp.activities.size() > 0) {
          ActivityCenterPage page = new ActivityCenterPage(null);
          GameActivity.instance.screens.push(page);
        } else {
          // With no activities, the UI switches to view mode 8 and hides the empty view before the
          // toast says the activity center is not open.
          GameUiManager.getInstance().viewMode = 8;
          GameUiManager.getInstance().emptyView.setVisibility(View.GONE);
          GameUiManager.getInstance().toast.show(R.string.activity_center_not_open);
        }
        break;
      }
    }
  }
}
