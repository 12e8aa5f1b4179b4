/*
 * Builds a vertical tab page of trigger gifts. It takes the session's cached message 1035 and adds
 * one TriggerGiftView for each entry of its resources map, in the order of values(). All views
 * share one TargetRankNotifier, which is released when the page is suspended.
 */
package app.gift.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import activities.ui.TargetRankNotifier;
import app.image.request.GameSession;
import app.net.game.ResourceInfo;
import app.net.game.ResourceTableMessage;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class TriggerGiftListPage extends TabWindow {

    public TargetRankNotifier observers;

    public TriggerGiftListPage(AbstractWindow host) {
        super(null);
        this.vertical = true;
        setTitleRes(R.string.nv01s856);
        this.observers = new TargetRankNotifier();

        ResourceTableMessage response = (ResourceTableMessage) GameSession.INSTANCE
                .getMessage(1035);
        if (response.count > 0) {
            // Runs count times and indexes the values array, so resources must hold at least count
            // entries.
            for (int i = 0; i < response.count; i++) {
                // The map's values are copied to a new array on every pass; entry i follows
                // values() iteration order.
                ResourceInfo info = (ResourceInfo) response.resources.values().toArray()[i];
                TriggerGiftView triggerGiftView = new TriggerGiftView(
                        GameActivity.instance, info, this.observers);
                addChild(triggerGiftView);
            }
        }
    }

    @Override
    public void onSuspend() {
        // Releases the notifier shared by every trigger gift view on this page.
        if (this.observers != null) {
            this.observers.release();
        }
    }
}
