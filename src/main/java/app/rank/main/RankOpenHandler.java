package app.rank.main;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;

/**
 * Callback of the rank batch ScienceMenuItem sends (5001, 24001 ... 24006). 24006 is the last
 * reply of the batch: then the loading view goes and the rank window opens.
 */
public class RankOpenHandler extends BaseHandler {

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 24006) {
            activity.hideLoading();
            ui.openWindow(new RankMainPage());
        }
    }
}
