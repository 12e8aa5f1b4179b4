/*
 * Follows a three-step reply chain. Reply 3003 requests 3005 and 3006, and reply 3006 requests
 * 1005 and 2026 and refreshes the scene map. Reply 2026 opens a TrainingPage for
 * BuildMenu.activeBuilding, shows a toast and hides loading.
 */
package app.city.handler;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.factory.training.TrainingPage;
import app.game.BuildMenu;
import app.image.request.RequestTask;
import app.pos.model.RangePair;

public class MoveResultHandler extends BaseHandler {

    public RangePair info;

    public MoveResultHandler(RangePair entry) {

        this.info = entry;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 2026:
                // Reads the static BuildMenu.activeBuilding, so that field must still hold the
                // intended building when this reply arrives.
                TrainingPage trainingPage = new TrainingPage(null, BuildMenu.activeBuilding);
                this.ui.showWindow(trainingPage);
                BattleHud.getInstance().toast.show(R.string.S11067);
                this.activity.hideLoading();
                break;
            case 3003:
                this.dispatcher.sendIdsWithFlag(false, this, 3005, 3006);
                break;
            case 3006:
                this.dispatcher.sendIdsWithFlag(false, this, 1005, 2026);
                // The map is refreshed as soon as 3006 arrives, not after the 2026 reply.
                this.activity.getSceneData().getMap().refresh();
        }
    }
}
