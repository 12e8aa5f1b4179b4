/*
 * Builds a vertical tab page of gift groups. It takes the session's cached message 1036 and adds
 * one GiftCardView for each group in its groups map, in the map's iteration order. All cards share
 * one TargetRankNotifier, which the page releases when suspended.
 */
package app.gift.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import activities.ui.TargetRankNotifier;
import app.image.request.GameSession;
import app.net.game.GiftListResponse;
import app.net.game.Group;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

import java.util.Iterator;
import java.util.Map;

public class GiftListPage extends TabWindow {

    /**
     * Created once per page and passed to every card, so all of the page's countdowns hang off one
     * notifier.
     */
    public TargetRankNotifier observers;

    public GiftListPage(AbstractWindow host) {
        super(null);
        this.vertical = true;
        setTitleRes(R.string.nv01s852);
        this.observers = new TargetRankNotifier();

        GiftListResponse response = (GiftListResponse) GameSession.INSTANCE
                .getMessage(1036);
        // When count is 0 the map is never read and the page has no child cards.
        if (response.count > 0) {
            Iterator<Map.Entry<Integer, Group>> iterator = response.groups.entrySet()
                                                                          .iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Group> next = iterator.next();
                Group group = next.getValue();
                GiftCardView giftCardView = new GiftCardView(
                        GameActivity.instance, group, this.observers);
                addChild(giftCardView);
            }
        }
    }

    @Override
    public void onSuspend() {
        // Releases the shared notifier for all cards at once.
        if (this.observers != null) {
            this.observers.release();
        }
    }
}
