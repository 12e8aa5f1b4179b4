/*
 * start() shows loading, resets the cached 5008 battle data and then requests 1017 and 5001. When
 * 5001 completes, it hides loading and opens the union war season page.
 */
package app.battle.handler;

import app.image.request.RequestTask;
import app.net.legacy.TechStatePacket;
import app.union.ui.UnionWarSeasonPage;

public class BattleStartHandler extends BaseHandler {

    public void start() {
        activity.showLoading();
        TechStatePacket battleData = (TechStatePacket) dispatcher.getTask(5008);
        battleData.setSlotLevel((byte) 0, 1);
        battleData.pending = -1;
        dispatcher.sendIdsWithFlag(false, this, 1017, 5001);
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        // The 1017 reply is ignored, and only the 5001 reply ends the chain.
        if (instance.protocolId == 5001) {
            activity.hideLoading();
            UnionWarSeasonPage window = new UnionWarSeasonPage(null);
            ui.openWindow(window);
        }
    }

}
