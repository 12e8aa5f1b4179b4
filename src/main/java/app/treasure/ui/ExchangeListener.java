/*
 * Confirms a purchase prompt built by TreasureResultHandler. It reads price, quantity and item id
 * from the handler's RewardItem and compares a level value from session task 1005 with the total
 * cost. If the level is too low it shows a NoticeDialog; otherwise it fills the session's 7001
 * task and sends it. The reply goes to the handler's ExchangeCallback.
 */
package app.treasure.ui;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.net.game.CompositeMessage;
import net.ixvatra.team.CharacterStats;
import app.alert.GameAlertManager;
import app.ui.dialog.NoticeDialog;

/**
 * 兑换事件
 */
public class ExchangeListener implements View.OnClickListener {
    public final TreasureResultHandler handler;

    public ExchangeListener(TreasureResultHandler parent) {
        this.handler = parent;
    }

    @Override
    public void onClick(View v) {
        CharacterStats stats;
        TreasureResultHandler treasureResultHandler = this.handler;
        int count = this.handler.item.price;
        int itemCount = this.handler.item.quantity;
        int itemId = this.handler.item.itemId;
        GameSession session = GameSession.INSTANCE;
        stats = (CharacterStats) session.createTask(7001);
        int currentCount = ((CompositeMessage) session.createTask(1005)).level;
        // Total cost is quantity times price: with quantity 3 and price 50, a level of 149 or
        // below, or any value at or below zero, shows the notice and sends nothing.
        if (currentCount <= 0 || currentCount < itemCount * count) {
            GameAlertManager.show(GameActivity.instance, new NoticeDialog(GameActivity.instance));
            return;
        }
        stats.itemId = itemId;
        stats.count = itemCount;
        stats.slot = -1;
        stats.flag = (byte) 0;
        stats.note = "";
        // The loading indicator shown here is hidden by ExchangeCallback when the reply has error
        // code -2 or any other code except 1.
        GameActivity.instance.showLoading();
        GameSession session2 = session;
        session2.sendIdsWithFlag(false, treasureResultHandler.new ExchangeCallback(itemCount), 7001);
    }
}
