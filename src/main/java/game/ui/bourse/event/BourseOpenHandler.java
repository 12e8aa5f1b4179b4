/*
 * When the 16006 reply arrives, hides the loading indicator and opens a fresh BourseOrderPage on
 * the tab given by mode, with no order type, not buying and an empty note. It then pushes that
 * page onto the window stack.
 */
package game.ui.bourse.event;

import app.battle.handler.BaseHandler;
import game.ui.bourse.BourseOrderPage;
import app.image.request.RequestTask;

public class BourseOpenHandler extends BaseHandler {
	/**
	 * This field is public, so it can be set after construction; it defaults to tab 0.
	 */
	public int mode = 0;

	public BourseOpenHandler() {
		this.mode = 0;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if(task.protocolId == 16006) {
			this.activity.hideLoading();
			BourseOrderPage page = new BourseOrderPage();
			page.orderType = -1;
			page.isSpeedUp = false;
			page.isBuy = false;
			page.orderNote = "";
			page.selectTab(mode);
			this.activity.windowManager.pushWindow(page);
		}

	}
}
