/*
 * When the 4001 reply arrives, hides the loading indicator and opens a tech tab window,
 * preselecting tab selectedIndex unless it is still -1.
 */
package game.ui.target;

import app.battle.handler.BaseHandler;
import app.building.tech.TechTabsPanel;
import app.image.request.RequestTask;
import app.ui.window.TabWindow;

public class PanelOpenHandler extends BaseHandler {

	public int selectedIndex = -1;
	
	
	public PanelOpenHandler() {
		selectedIndex = -1;
	}

	@Override
	public void onTaskComplete(RequestTask pTask) {
		if (pTask.protocolId == 4001) {
			activity.hideLoading();
			TabWindow pane = new TechTabsPanel();
			if (selectedIndex != -1)
				pane.selectTab(selectedIndex);
			ui.openWindow(pane);
		}
	}
	
}
