/*
 * Builds the top activity window from the cached request 22031 list, adding one ActionListWindow
 * tab per group that has activities, and clears the shared notifier whenever the window is
 * suspended.
 */
package activities.ui;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.activity.ActivityGroup;
import app.game.client.image.request.activity.Packet22031;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

/**
 * Top-level activity window with one tab for each group in the request 22031 list. All tabs share
 * one TargetRankNotifier.
 */
public class ActionMenuWindow extends TabWindow {
    public TargetRankNotifier manager;

    public ActionMenuWindow(AbstractWindow owner, boolean isSysWindow) {
        super(owner);
        this.vertical = isSysWindow;
        this.manager = new TargetRankNotifier();
        Packet22031 activityListData = (Packet22031) GameSession.INSTANCE.getRequest(22031);

        for (int i = 0; i < activityListData.groupCount; ++i) {
            ActivityGroup groupInfo = activityListData.groups.get(i);
            // Groups with an empty activity list get no tab, so there can be fewer tabs than
            // groupCount.
            if (activityListData.groupedActivities.get(groupInfo.id).size() > 0) {
                this.addChild(new ActionListWindow(null, groupInfo.name, this.manager, activityListData.groupedActivities.get(groupInfo.id)));
            }
        }

    }

    @Override
    public void onShow() {
        this.host.rootView.setBackgroundResource(R.drawable.bg_activity_window);
    }

    @Override
    public void onSuspend() {
        if (this.manager != null) {
            // Each suspend clears the notifier all tabs share; ExchangeWindow adds itself to its
            // windows list when its content is built.
            this.manager.clear();
        }

    }
}
