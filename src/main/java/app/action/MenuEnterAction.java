package app.action;

import app.battle.handler.BaseHandler;
import app.factory.training.net.TrainingStartHandler;
import app.game.BuildMenu;
import app.game.Building;
import app.game.client.image.request.bourse.Packet16006;
import app.game.ui.expedition.request.ExpeditionStartRequest;
import app.image.request.GameSession;
import app.item.handler.OpenWindowHandler;
import app.item.handler.ProgressHandler;
import game.ui.bourse.event.BourseOpenHandler;
import game.ui.target.PanelOpenHandler;

/**
 * The "menuenter" button of the building menu: opens the window of the building of the last menu,
 * as the task links do for the same building types. Type 8 opens the tech panel (4001), 9 the
 * officers (11001), 10 the formations (11045, 11027), 11 the exchange (the tabOrder of its windows:
 * its market's first page, 16006), 13 the expedition; the others open their training page (3006).
 */
public class MenuEnterAction {
	public void execute() {
		Building building = BuildMenu.activeBuilding;
		switch (building.model.typeId) {
			case 8: {
				PanelOpenHandler handler = new PanelOpenHandler();
				handler.activity.showLoading();
				GameSession.INSTANCE.send(false, handler, 4001);
				break;
			}
			case 9:
				new OpenWindowHandler().sendOpen();
				break;
			case 10: {
				BaseHandler handler = new ProgressHandler(0);
				handler.activity.showLoading();
				GameSession.INSTANCE.sendIdsWithFlag(false, handler, 11045, 11027);
				break;
			}
			case 11: {
				BaseHandler handler = new BourseOpenHandler();
				handler.activity.showLoading();
				((Packet16006) GameSession.INSTANCE.createTask(16006)).query((byte) -1, 0, 0, 1, "");
				GameSession.INSTANCE.sendIdsWithFlag(false, handler, 2026, 16001, 16006);
				break;
			}
			case 13:
				new ExpeditionStartRequest(0).send();
				break;
			default:
				new TrainingStartHandler(building).sendStartRequest();
				break;
		}
	}
}
