/*
 * Loads the data a TrainingPage needs, then opens it. sendStartRequest() shows loading, stores the
 * building's type id in the ArmyManager model and requests 11027, 19009 and 3006. The 3006 reply
 * hides loading and opens a TrainingPage on tab level.
 */
package app.factory.training.net;

import app.battle.handler.BaseHandler;
import app.factory.training.TrainingPage;
import app.game.Building;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.troop.ArmyManager;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class TrainingStartHandler extends BaseHandler {
    public Building owner;
    public AbstractWindow page;
    public int level;

    public TrainingStartHandler(int i, Building pos, AbstractWindow window) {
        level = 0;
        owner = pos;
        page = window;
        level = i;
    }

    /**
     * This form leaves level at 0 and page null, so the first tab opens with a null page.
     */
    public TrainingStartHandler(Building i) {
        level = 0;
        owner = i;
        page = null;
    }
    public void sendStartRequest() {
        activity.showLoading();
        GameSession session = GameSession.INSTANCE;
        ArmyManager armyM = (ArmyManager) session.getModel(3006);
        armyM.buildingId = owner.model.typeId;
        session.sendIdsWithFlag(false, this, 11027, 19009, 3006);
    }

    @Override
    public void onTaskComplete(RequestTask requestTask) {
        // Only the 3006 reply opens the page; replies to 11027 and 19009 are not acted on here.
        if (requestTask.protocolId == 3006) {
            activity.hideLoading();
            TabWindow trainingPage = new TrainingPage(this.page, owner);
            trainingPage.selectTab(this.level);
            activity.windowManager.open(trainingPage);
        }
    }
}
