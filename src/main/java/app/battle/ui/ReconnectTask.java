/*
 * Asks the server for union war data and then, depending on the action type, opens either the
 * union war menu page or a web activity page. sendRequest shows loading, writes actionType into
 * packet 5055 and sends 22001 and 5055 with this object as the callback; onTaskComplete then
 * handles the replies. Types -1 to 3 wait for the 22001 reply and, when it carries activity info,
 * ask for 22017 before opening the menu. Type 4 opens the web page on the first reply it sees.
 */
package app.battle.ui;

import app.battle.handler.BaseHandler;
import app.union.ui.UnionWarMenuPage;
import app.union.ui.UnionWarPage;
import app.union.ui.WebActivityPage;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.activity.DiamondActivityData;
import app.game.client.image.request.activity.PlayerState;
import app.net.legacy.CityDataPacket;

public class ReconnectTask extends BaseHandler {

	public UnionWarPage warPage;
	public byte actionType;
	private boolean webOpened;

	public ReconnectTask(UnionWarPage info, byte type) {
		this.warPage = info;
		this.actionType = type;
	}

	public void sendRequest() {
		activity.showLoading();
		// Cleared on each request so that a new type 4 request can open the web page again.
		this.webOpened = false;
		CityDataPacket cdp = (CityDataPacket)GameSession.INSTANCE.createPacket(5055);
		cdp.kind = this.actionType;
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 22001, 5055);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch(this.actionType) {
		case -1:
		case 0:
		case 1:
		case 2:
		case 3:
			switch(task.protocolId) {
			case 22001:
				PlayerState ci = (PlayerState)task;
				// Without activity info no 22017 request is made, and the menu opens straight from
				// the 22001 reply.
				if (ci.activityInfo != null) {
					DiamondActivityData dd = (DiamondActivityData)GameSession.INSTANCE.createPacket(22017);
					dd.activityId = ci.activityInfo.activityId;
					GameSession.INSTANCE.sendIdsWithFlag(false, this, 22017);
				} else {
					this.activity.hideLoading();
					UnionWarMenuPage bp = new UnionWarMenuPage(ReconnectTask.this.warPage);
					ui.open(bp);
				}
				break;
			case 22017:
				this.activity.hideLoading();
				UnionWarMenuPage bp = new UnionWarMenuPage(ReconnectTask.this.warPage);
				ui.open(bp);
				break;
			}
			break;
		case 4:
			// Type 4 reacts to any reply whatever its protocol id, so this flag lets only the
			// first reply of a request open the page.
			if (this.webOpened) {
				break;
			}
			this.webOpened = true;
			this.activity.hideLoading();
			WebActivityPage ap = new WebActivityPage(
					ReconnectTask.this.activity,
					ReconnectTask.this.warPage);
			ui.open(ap);
			break;
		}
	}
}
