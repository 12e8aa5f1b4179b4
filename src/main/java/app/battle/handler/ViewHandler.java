/*
 * On reply 14014, opens a CapitalLevelPage built from the window passed to the constructor, then
 * hides loading.
 */
package app.battle.handler;

import app.image.request.RequestTask;
import app.ui.window.AbstractWindow;
import app.union.ui.CapitalLevelPage;

public class ViewHandler extends BaseHandler {

    /**
     * Passed to CapitalLevelPage as its only argument.
     */
    public final AbstractWindow unit;

    public ViewHandler(AbstractWindow window) {

        this.unit = window;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 14014) {
            CapitalLevelPage page = new CapitalLevelPage(this.unit);
            this.ui.showWindow(page);
            this.activity.hideLoading();
        }
    }
}
