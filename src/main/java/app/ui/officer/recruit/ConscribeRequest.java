/*
 * Sends a conscription refresh, plain (11003) or with an item whose id goes in TrainData.level
 * (11048), and on completion re-requests the 11001 list. When the list arrives, it hides the
 * loading indicator and closes the current window.
 */
package app.ui.officer.recruit;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.net.session.packet.TrainData;

/**
 * 发送刷新请求, 完成后重新获取武将列表.
 */
public class ConscribeRequest extends BaseHandler {

    public boolean hasTargetLevel;
    public int targetLevel;

    /**
     * 不使用道具.
     */
    public ConscribeRequest() {
        hasTargetLevel = false;
    }

    /**
     * 使用指定道具.
     *
     * @param level 道具ID
     */
    public ConscribeRequest(int level) {
        hasTargetLevel = true;
        // Written into the cached 11048 message just before sending; the plain path leaves it
        // unused.
        targetLevel = level;
    }

    public void sendConscribe() {
        activity.showLoading();
        if (hasTargetLevel) {
            TrainData trainData = (TrainData) dispatcher.getMessage(11048);
            trainData.level = targetLevel;
            dispatcher.send(false, this, 11048);
        } else {
            dispatcher.send(false, this, 11003);
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int protocolId = task.protocolId;

        // Either refresh kind chains into a list fetch, and only the list reply ends the loading
        // state.
        if (protocolId == 11003
                || protocolId == 11048) {
            dispatcher.send(false, this, 11001);
        } else if (protocolId == 11001) {
            activity.hideLoading();
            ui.closeCurrent();
        }
    }
}
