/*
 * Builds a tab container for one group of activity entries and adds one child page per entry,
 * choosing the page type from the entry. Category 2 entries are dispatched on their kind value,
 * and some pages are added only when a cached server request holds content for them. Category 0
 * entries get a CenterWindow, and entries of any other category get no tab. Child pages share the
 * callback and report their red dots through acquire and release, which keep a count that drives
 * this tab's own icon.
 */
package activities.ui;

import app.ui.activitycenter.CenterWindow;
import app.ui.activities.ActivityWindow;
import app.image.request.GameSession;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.DiamondActivityData;
import app.game.client.image.request.activity.Packet22014;
import app.game.client.image.request.activity.LoginRewardData;
import app.game.client.image.request.activity.LoginRewardData2;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

import java.util.ArrayList;

public class ActionListWindow extends TabWindow {
    public TargetRankNotifier callback;
    public ArrayList<ActivityInfo2> entries;
    /**
     * Number of child pages currently showing a red dot. acquire and release keep it, and the tab
     * icon stays visible while it is above zero.
     */
    public int refCount;

    public ActionListWindow(AbstractWindow owner, String title, TargetRankNotifier callback, ArrayList<ActivityInfo2> entries) {
        super(null);
        this.vertical = true;
        this.title = title;

        if (this.titleView != null)
            this.titleView.setText(title);

        this.callback = callback;
        this.entries = entries;
        this.refCount = 0;

        // Entries are visited in list order, so tabs appear in that order.
        for (int i = 0, count = this.entries.size(); i < count; i++) {
            ActivityInfo2 info = this.entries.get(i);
            if (info.category == 2) {
                byte id = info.kind;

                // Kinds -23 to -26 share ActivityWindow, and any kind not matched below falls
                // through to CenterWindow.
                if (id == -23 || id == -24 || id == -25 || id == -26) {
                    this.addChild(new ActivityWindow(activity, info, this));
                } else if (id == -27) {
                    // The seven-day page is added only when request 22010 lists at least one day
                    // and not every day is claimed.
                    LoginRewardData loginRewardData = (LoginRewardData) GameSession.INSTANCE.getRequest(22010);
                    if (loginRewardData.count > 0) {
                        // every day is claimed when the flags add up to the day count
                        byte claimedSum = 0;

                        // Example: count 7 with received flags summing to 5 gives 5 != 7, so the
                        // page is added; a sum of 7 leaves it out.
                        for (int j = 0; j < loginRewardData.count; j++) {
                            claimedSum += loginRewardData.days.get(j).received;
                        }

                        if (claimedSum != loginRewardData.count)
                            this.addChild(new SevenDaysLoginView(activity, info, this));
                    }
                } else if (id == -28) {
                    LoginRewardData2 loginRewardData2 = (LoginRewardData2) GameSession.INSTANCE.getRequest(22012);
                    if (loginRewardData2.count > 0)
                        this.addChild(new LoginRewardWindow(activity, null, info, this));
                } else if (id == -29) {
                    // Exchange (-29) and diamond (-31) pages need their cached request to hold at
                    // least one item for this entry's activityId; otherwise the entry gets no tab.
                    Packet22014 exchangeData = (Packet22014) GameSession.INSTANCE.getRequest(22014);
                    if (exchangeData.getActivity(info.activityId).count > 0)
                        this.addChild(new ExchangeWindow(activity, null, info, this.callback, this));
                } else if (id == -30) {
                    this.addChild(new TargetRankPage(info, this.callback, this));
                } else if (id == -31) {
                    DiamondActivityData diamondActivityData = (DiamondActivityData) GameSession.INSTANCE.getRequest(22017);
                    if (diamondActivityData.getActivity(info.activityId).count > 0)
                        this.addChild(new DiamondActivityWindow(info, this.callback, this));
                } else if (id == -32) {
                    this.addChild(new InviteRewardPage(info, this));
                } else if (id == -33) {
                    this.addChild(new OldPlayerReturnPage(info, this));
                } else if (id == -34) {
                    this.addChild(new TargetRankPage2(info, this.callback, this));
                } else if (id == -35) {
                    this.addChild(new activities.ui.ActivityWindow(info, this.callback, this));
                } else {
                    this.addChild(new CenterWindow(info, this));
                }
            } else if (info.category == 0) {
                addChild(new CenterWindow(info, this));
            }
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    /**
     * A child calls this when it shows its dot. Each call must be paired with one release when
     * that dot is cleared, or the count drifts and the icon stays on or turns off too early.
     */
    public void acquire() {
        ++this.refCount;
        this.setIconVisible(true);
    }

    /**
     * showRedDot and markUnread are aliases of acquire; hideRedDot and refreshList are aliases of
     * release.
     */
    public void showRedDot() {
        acquire();
    }

    public void markUnread() {
        acquire();
    }

    public void hideRedDot() {
        release();
    }

    public void refreshList() {
        release();
    }

    /**
     * Example: two children acquire, so the count is 2. One releases, the count is 1 and the icon
     * stays. The second releases, the count is 0 and the icon hides. The <= test also hides the
     * icon if the count drops below zero.
     */
    public void release() {
        --this.refCount;
        if (this.refCount <= 0)
            this.setIconVisible(false);
    }
}
