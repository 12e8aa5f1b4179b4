/*
 * Fetches protocols 2013 and 2010 together and opens an ExpeditionMenuDialog, owned by the given
 * window, once both replies have come in. Each reply sets its own flag and then checks the
 * other's, so whichever arrives second hides the loading indicator and opens the menu, in either
 * order. Nothing in this class resets the flags, so one instance covers one request.
 */
package app.battle.flow;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.ui.expedition.ExpeditionMenuDialog;
import app.ui.window.AbstractWindow;
import app.game.client.image.request.base.Packet2010;
import app.game.client.image.request.base.Packet2013;

public class ResourceLoadHandler extends BaseHandler {

	public boolean dataReady = false;
	public boolean infoReady = false;
	/**
	 * Stays null with the no-argument constructor and is passed as is to the dialog.
	 */
	public AbstractWindow owner = null;

	public ResourceLoadHandler() {
		super();
	}

	public ResourceLoadHandler(AbstractWindow owner) {
		super();
		this.owner = owner;
	}

	public void requestInitData() {
		// 显示界面loading
		activity.showLoading();
		// 向服务器请求数据
		GameSession instance = GameSession.INSTANCE;
		Packet2010 player = (Packet2010) instance.getPacket(2010);
		// Both packets carry ServerConfig.cityId in their heartbeat field before the batch goes
		// out.
		player.heartbeat = ServerConfig.cityId;
		Packet2013 heartbeat = (Packet2013) instance.getPacket(2013);
		heartbeat.heartbeat = ServerConfig.cityId;
		instance.sendBatch(false, this, 2013, 2010);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		case 2010: {
			// If 2013 has not arrived yet, nothing opens here; the 2013 case opens the menu later.
			dataReady = true;
			if (infoReady) {
				GameActivity.instance.hideLoading();
				ExpeditionMenuDialog expeditionMenu = new ExpeditionMenuDialog(
						owner);
				activity.windowManager.open(expeditionMenu);
			}
		}
			break;
		case 2013: {
			infoReady = true;
			if (dataReady) {
				GameActivity.instance.hideLoading();
				ExpeditionMenuDialog expeditionMenu = new ExpeditionMenuDialog(
						owner);
				activity.windowManager.open(expeditionMenu);
			}
		}
			break;
		}
	}
}
