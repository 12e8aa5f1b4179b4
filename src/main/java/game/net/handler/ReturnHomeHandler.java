/*
 * Shows loading and requests a fixed batch of ids through GameSession. On the 2001 reply it opens
 * a HomeTabPage at the chosen tab and hides loading. Replies to the other ids in the batch fall
 * through to the default case and are ignored.
 */
package game.net.handler;

import app.battle.handler.BaseHandler;
import app.ui.guildhall.HomeTabPage;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.ui.window.TabWindow;

/**
 * requestCount is the tab index selected when HomeTabPage opens.
 */
public class ReturnHomeHandler extends BaseHandler {
    public int requestCount = 0;

    public ReturnHomeHandler(int requestCount) {
        this.requestCount = requestCount;
    }

    public ReturnHomeHandler() {
        // The no-argument form opens the page at tab index 0.
        requestCount = 0;
    }

    // 发送请求
    public void sendRequest() {
        activity.showLoading();
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 2003, 2018,
                2026, 2027, 11027,
                15006, 19005, 23002, 19009, 2001);
    }

    // 处理返回
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 2001:
                TabWindow win = new HomeTabPage();
                // The tab is selected before showWindow, so the page first appears on that tab.
                win.selectTab(requestCount);
                ui.showWindow(win);
                activity.hideLoading();
                break;
			default:
				break;
        }
    }
}
