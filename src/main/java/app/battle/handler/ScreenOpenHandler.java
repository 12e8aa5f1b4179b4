/*
 * Opens a PrilaTecWindow once reply 1050 arrives, hiding loading first. Other replies are ignored.
 */
package app.battle.handler;

import app.prilatec.PrilaTecWindow;
import app.image.request.RequestTask;

public class ScreenOpenHandler extends BaseHandler {

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 1050) {
            this.activity.hideLoading();
            PrilaTecWindow trainingPage = new PrilaTecWindow();
            this.ui.showWindow(trainingPage);
        }
    }
}
