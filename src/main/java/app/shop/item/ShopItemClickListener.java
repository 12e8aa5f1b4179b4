/*
 * Opens the right purchase page when a shop row's button is tapped. Items of kind 0 or 1 first
 * fetch their shop state (7007) and open ShopLimitBuyPage only when that request returns errorCode
 * 1; other results show the error message as a toast. Every other kind opens MarketChestPage
 * directly for the item.
 */
package app.shop.item;

import android.view.View;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.ui.util.GameUiUtils;
import com.belleria.war2victory.activity.GameActivity;
import net.ixvatra.team.ShopItem;
import net.ixvatra.team.ShopStateMessage;

public class ShopItemClickListener implements View.OnClickListener {

    public final ShopListPage page;
    public final ShopItem item;

    public ShopItemClickListener(ShopListPage page, ShopItem item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        // Kinds 0 and 1 need server state before the page can be built, because ShopLimitBuyPage
        // reads the 7007 message in its constructor.
        if (this.item.kind == 0
                || this.item.kind == 1) {
            GameActivity.instance.showLoading();
            GameSession session = GameSession.INSTANCE;
            ShopStateMessage message = (ShopStateMessage) session.get(7007);
            ShopItem item = this.item;
            // The shared 7007 message is filled in place, with the item kind as shopId and the
            // item id as shopVersion, before the request is sent.
            message.shopId = item.kind;
            message.shopVersion = item.id;
            session.request(false, new RequestCallback() {
                @Override
                public void onTaskComplete(RequestTask client) {
                    // Responses for other protocol ids are ignored by this callback.
                    if (client.protocolId == 7007) {
                        GameActivity.instance.hideLoading();

                        if (client.errorCode == 1) {
                            ShopLimitBuyPage limitBuyPage = new ShopLimitBuyPage(page.category, page.tabWindow);
                            GameActivity.instance.windowManager.push(limitBuyPage);
                        } else {
                            BattleHud.getInstance().toast.show(client.errorMessage);
                        }
                    }
                }
            }, 7007);
        } else {
            MarketChestPage chestPage = new MarketChestPage(page.tabWindow, page.category, item);
            GameActivity.instance.windowManager.push(chestPage);
        }
    }
}
