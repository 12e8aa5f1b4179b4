/*
 * Turns a payment-ready network reply (message 19) into a call that opens the channel SDK's
 * payment dialog. Before the reply arrives, callers set either payInfo, for an in-game product, or
 * h5PayInfo with payConfig, for a web payment, along with appKey. onEvent reads these fields. A
 * failed reply reports an initialization error and hides the loading indicator. A successful reply
 * passes the price, product, server and player details plus the reply's payData to
 * openPaymentDialog, with a callback that matches the kind of payment.
 */
package app.payment;

import com.alibaba.fastjson.JSONObject;
import com.belleria.war2victorylib.R;
import com.belleria.war2victory.activity.GameActivity;

import app.login.sdk.ChannelManager;
import app.login.sdk.H5PayCallback;
import app.login.sdk.PayCallback;
import app.message.PayReadyEvent;
import app.pay.H5PayInfo;
import app.shop.ProductItem;
import app.sdk.PayModule;
import app.ui.support.H5PayListener;
import app.ui.window.dialog.ConfirmDialog;
import app.ui.window.popup.MessagePopup;
import game.net.handler.EventListener;
import game.net.handler.GameConfig;
import game.net.handler.GameConnectionHandler;
import game.net.handler.GameEvent;
import game.net.handler.role.RoleInfo;

public class PayHandler implements PayModule, EventListener {

    public static PayHandler instance;

    public ProductItem payInfo;
    public H5PayInfo h5PayInfo;
    public String appKey;
    public H5PayListener payConfig = null;
    public GameActivity activity = GameActivity.instance;

    @Override
    public void onEvent(GameEvent evt) {
        // Every other message id is ignored, so this listener can be registered for events it does
        // not handle.
        if (evt.what != 19) {
            return;
        }

        if (evt.result != 1) {
            // A web payment reports the failure back through its listener with code 1. An in-game
            // product shows a confirm dialog instead.
            if (this.h5PayInfo != null) {
                payConfig.onH5PayResult(1, activity.getString(R.string.action_pay_initialize_failed));
            } else {
                ConfirmDialog.show(
                        GameActivity.instance,
                        new MessagePopup(GameActivity.instance, R.string.action_pay_initialize_failed)
                );
            }

            // The loading indicator is hidden only on this failure path; on success the payment
            // dialog takes over.
            GameActivity.instance.hideLoading();
            return;
        }

        PayReadyEvent message = (PayReadyEvent) evt;
        // payInfo is checked first, so when both fields are set the in-game product wins. When
        // neither is set, a successful reply does nothing.
        if (this.payInfo != null) {
            ChannelManager manager = ChannelManager.getInstance();
            ProductItem item = this.payInfo;
            String key = appKey;
            String payData = message.payData;
            // Prices are kept in cents.
            float price = (float) (item.price * 1.0 / 100.0);
            String amount = String.valueOf(item.amount);
            String productId = item.productId;
            String productName = item.productName;
            String serverKey = GameConfig.serverKey;
            String serverName = GameConfig.serverName;
            String playerId = Long.toString(GameConfig.playerId);
            // The in-game path takes the server and player details from GameConfig and the
            // nickname from the role event 1017.
            String nickname = ((RoleInfo) GameConnectionHandler.INSTANCE.getEvent(1017)).nickname;
            manager.sdk.openPaymentDialog(manager.activity, price, amount, productId, productName, key, key,
                    serverKey, serverName, playerId, nickname, payData, new PayCallback(manager));
            return;
        }
        if (this.h5PayInfo != null) {
            ChannelManager manager = ChannelManager.getInstance();
            H5PayInfo info = this.h5PayInfo;
            String key = appKey;
            String payData = message.payData;
            H5PayListener listener = payConfig;
            // Same cents-to-units conversion: a price of 600 becomes 6.0.
            float price = (float) (info.price * 1.0 / 100.0);
            String amount = String.valueOf(info.amount);
            String productId = info.productId;
            String productName = info.productName;
            JSONObject params = info.params;
            // The web path reads the server and player details from the request's JSON params
            // instead of the game's own state.
            String serverKey = params.getString("server_key");
            String serverName = params.getString("server_name");
            String playerId = params.getString("player_id");
            String nickname = params.getString("nickname");
            manager.sdk.openPaymentDialog(manager.activity, price, amount, productId, productName, key, key,
                    serverKey, serverName, playerId, nickname, payData, new H5PayCallback(manager, listener));
        }
    }

}
