/*
 * Waits for the 5030 reply, then opens UnionBadgePage with the stored parent window and two ints
 * and hides loading; every other reply is ignored.
 */
package app.battle.handler;

import app.image.request.RequestTask;
import app.ui.window.AbstractWindow;
import app.union.ui.UnionBadgePage;

public class MarchHandler extends BaseHandler {

    /**
     * Kept only so it can be passed unchanged to the page.
     */
    public final AbstractWindow parent;
    public final int first;
    public final int second;

    public MarchHandler(AbstractWindow parent, int first, int second) {
        this.parent = parent;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        if (instance.protocolId == 5030) {
            UnionBadgePage window = new UnionBadgePage(parent, first, second);
            ui.openWindow(window);
            activity.hideLoading();
        }
    }

}
