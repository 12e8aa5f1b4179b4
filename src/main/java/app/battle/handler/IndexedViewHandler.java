/*
 * Waits for reply 5032, then hides loading and opens a UnionMasterPage built from the window and
 * slot given at construction. All other replies are ignored.
 */
package app.battle.handler;

import app.image.request.RequestTask;
import app.ui.window.AbstractWindow;
import app.union.ui.UnionMasterPage;

public class IndexedViewHandler extends BaseHandler {

    public final AbstractWindow unit;
    /**
     * Passed unchanged to UnionMasterPage together with unit.
     */
    public final int slot;

    public IndexedViewHandler(AbstractWindow window, int type) {

        this.unit = window;
        this.slot = type;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 5032) {
            this.activity.hideLoading();
            UnionMasterPage masterPage = new UnionMasterPage(this.unit, this.slot);
            this.ui.showWindow(masterPage);
        }
    }
}
