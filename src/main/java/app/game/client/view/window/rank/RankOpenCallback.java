/*
 * Waits for the reply to packet 24006, then hides the loading indicator and shows a new RankWindow
 * on tabIndex, which callers may set after construction.
 */
package app.game.client.view.window.rank;

import app.image.request.RequestTask;
import app.game.client.view.module.common.callback.ActivityRequestCallback;
import app.ui.window.TabWindow;

/**
 * Opens the ranking window on the chosen tab once packet 24006 has arrived.
 */
public class RankOpenCallback extends ActivityRequestCallback {

    public int tabIndex = 0;

    public RankOpenCallback() {
        tabIndex = 0;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.packetId != 24006) {
            return;
        }
        activity.hideLoading();
        TabWindow window = new RankWindow();
        // This overrides the selectTab(0) made in the RankWindow constructor.
        window.selectTab(tabIndex);
        activity.windowManager.showWindow(window);
    }
}
