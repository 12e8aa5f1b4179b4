/*
 * Opens the officer page after a server round trip: sendOpen shows the loading indicator and
 * requests 11001, and its reply hides the indicator and shows a new OfficerPage built on the game
 * activity.
 */
package app.item.handler;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.ui.officer.recruit.OfficerPage;

public class OpenWindowHandler extends BaseHandler {

    public OpenWindowHandler() {
    }

    public void sendOpen() {
        this.activity.showLoading();
        GameSession.INSTANCE.sendIdsWithFlag(false, this, 11001);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 11001) {
            GameActivity.instance.hideLoading();
            OfficerPage produce = new OfficerPage(GameActivity.instance);
            this.ui.showWindow(produce);
        }
    }
}
