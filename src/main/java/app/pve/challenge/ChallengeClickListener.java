/*
 * Handles the action button of one entry in RankListPage: it plays the button sound, then branches
 * on the entry's kind. Kinds 0 and 1 send packet 7007 with the kind as shop id and the entry's
 * version. On the reply the code either opens a ShopLimitBuyPage or toasts the server's error
 * message. Any other kind opens a MarketChestPage for the entry at once. Both pages take the tab
 * type and tab window from the page.
 */
package app.pve.challenge;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import net.ixvatra.team.ShopItem;
import net.ixvatra.team.ShopStateMessage;
import app.battle.hud.BattleHud;
import app.shop.item.MarketChestPage;
import app.shop.item.ShopLimitBuyPage;
import app.ui.util.GameUiUtils;

/**
 * Opens the page for a list entry; entries of kind 0 and 1 request their shop state first.
 */
public class ChallengeClickListener implements View.OnClickListener {

    public final RankListPage page;
    public final ShopItem item;
    public ChallengeClickListener(RankListPage page, ShopItem item) {
        this.page = page;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        // The kind doubles as the shopId sent in the packet.
        if (item.kind == 0 || item.kind == 1) {
            GameActivity.instance.showLoading();
            final GameSession session = GameSession.INSTANCE;
            // The message and item are final because the anonymous callback below reads them when
            // the reply arrives.
            final ShopStateMessage message = (ShopStateMessage) session.getPacket(7007);
            message.shopId = item.kind;
            message.shopVersion = item.version;
            session.sendRequest(false, new RequestCallback() {

                @Override
                public void onTaskComplete(RequestTask task) {
                    // Replies for any other protocol id are ignored, which leaves the loading
                    // indicator showing.
                    if (task.protocolId == 7007) {
                        GameActivity.instance.hideLoading();
                        // An errorCode of 1 counts as success here; any other code shows
                        // task.errorMessage as a toast.
                        if (task.errorCode == 1) {
                            // The clicked entry's icon and limit are copied into the packet's
                            // state before the limit-buy page is constructed.
                            message.getState().iconId = item.iconId;
                            message.getState().limit = item.limit;
                            // The argument order is (tabType, parent) here but (parent, tabType,
                            // item) for MarketChestPage below.
                            ShopLimitBuyPage limitPage = new ShopLimitBuyPage(page.tabType, page.tabWindow);
                            GameActivity.instance.windowManager.showWindow(limitPage);
                        } else {
                            BattleHud.getInstance().toast.show(task.errorMessage);
                        }
                    }
                }
            }, 7007);
        } else {
            MarketChestPage p = new MarketChestPage(page.tabWindow, page.tabType, item);
            GameActivity.instance.windowManager.showWindow(p);
        }
    }
}
