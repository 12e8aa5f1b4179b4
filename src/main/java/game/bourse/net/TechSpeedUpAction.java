/*
 * Reacts to completions of protocols 4003 and 4001. A finished 4003 triggers a 4001 request with
 * this same handler, and a finished 4001 opens the tech tab panel, resets the city model and hides
 * loading. The constructor stores the given id in both sessionId and time.
 */
package game.bourse.net;

import app.battle.handler.BaseHandler;
import app.building.tech.TechTabsPanel;
import app.image.request.GameSession;
import app.image.request.RequestTask;

public class TechSpeedUpAction extends BaseHandler {
    public long sessionId;
    // TechQueuePage reads the same value as time.
    public long time;

    public TechSpeedUpAction(long sessionId) {
        this.sessionId = sessionId;
        this.time = sessionId;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 4003: {
                // Passing this object as the handler brings the 4001 completion back to the case
                // below.
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 4001);
                break;
            }
            case 4001: {
                TechTabsPanel window = new TechTabsPanel();
                activity.windowManager.schedule(window);
                activity.getUiModelManager().getCityModel().reset();
                activity.hideLoading();
                break;
            }
        }
    }
}
