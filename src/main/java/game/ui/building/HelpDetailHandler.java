package game.ui.building;

import app.battle.handler.BaseHandler;
import app.game.Building;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import game.net.packet.ActorInfo;
import game.net.packet.PlayerStatePacket;

public class HelpDetailHandler extends BaseHandler {
	public Building task;
	public ActorInfo helpInfo;

	public HelpDetailHandler(ActorInfo helpInfo, Building task) {
		this.helpInfo = helpInfo;
		this.task = task;
	}

	@Override
	public void onTaskComplete(RequestTask t) {
		// On 17007 success, the reply is copied into the building model. State 0 (menuadd) opens
		// the level-up window and state 1 (menudelete) the demolish panel; any other state opens
		// nothing.
		if (t.protocolId == 17007) {
			activity.hideLoading();

			if (t.errorCode == 1) {
				PlayerStatePacket info = (PlayerStatePacket) 
						GameSession.INSTANCE.createTask(17007);
				task.model.typeId = info.coins;
				task.model.subType = info.version;
				task.model.rank = info.rating;
				task.model.expireTime = info.timer;
				// Floored at 1000 ms, so the timer stays positive even when the reply reports
				// less.
				if (task.model.expireTime < 1000) {
					task.model.expireTime = 1000;
				}

				if (task.state == 0) {
					BuildingLevelUpWindow win = new BuildingLevelUpWindow(task);
					ui.pushWindow(win);
				} else if (task.state == 1) {
					BuildingPanel details = new BuildingPanel(task);
					ui.pushWindow(details);
				}
			}
		}
	}
}
