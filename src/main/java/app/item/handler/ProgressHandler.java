/*
 * When an 11027 reply arrives, hides the loading indicator and opens the formation tabs page on
 * the tab given by mode, which the no-argument constructor sets to 0.
 */
package app.item.handler;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.ui.formation.FormationTabsPage;
import app.ui.window.TabWindow;

public class ProgressHandler extends BaseHandler {
    public int mode = 0;

    public ProgressHandler(int mode) {
        this.mode = mode;
    }

    public ProgressHandler() {
        this.mode = 0;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 11027) {
            this.activity.hideLoading();
            TabWindow cargo = new FormationTabsPage();
            cargo.selectTab(this.mode);
            this.ui.showWindow(cargo);
        }
    }
}
