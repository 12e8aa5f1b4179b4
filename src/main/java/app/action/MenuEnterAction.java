package app.action;

import app.factory.training.net.TrainingStartHandler;
import app.game.BuildMenu;
import app.game.Building;
import app.image.request.GameSession;
import game.ui.target.PanelOpenHandler;

/**
 * The "menuenter" button of the building menu: opens the building of the last menu. The research
 * building (type 8) opens the tech panel once 4001 is back; the others open their training page
 * once 3006 is back.
 */
public class MenuEnterAction {
	public void execute() {
		Building building = BuildMenu.activeScreen;
		if (building.model.typeId == 8) {
			PanelOpenHandler handler = new PanelOpenHandler();
			handler.activity.showLoading();
			GameSession.INSTANCE.send(false, handler, 4001);
		} else {
			new TrainingStartHandler(building).sendStartRequest();
		}
	}
}
