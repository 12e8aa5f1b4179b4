/*
 * Requests task and army data in one batch, then opens the task panel. requestEnter shows a
 * loading indicator and sets fields on the session's shared task-list and army-action packets. It
 * then sends five protocol ids with this handler as the callback. Only the task-list result
 * (20013) is acted on: on success it opens a TaskPanel on a tab chosen by the task count; on
 * failure it shows the server error as a toast.
 */
package game.ui.scenemenu;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.command.ArmyActionMessage;
import app.protocol.packet.TaskListPacket;
import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.ui.window.TabWindow;

/**
 * 请求任务数据并打开任务面板
 */
public class SceneEnterAction extends BaseHandler {

    public void requestEnter() {
        activity.showLoading();
        GameSession gameSession = GameSession.instance;
        // The packet objects come from the session and are filled in place before sendRequest, so
        // these values travel with the batch.
        TaskListPacket taskListPacket = (TaskListPacket) gameSession.getPacket(20013);
		taskListPacket.groupId = 4;
		taskListPacket.sortOrder = 1;
		ArmyActionMessage armyActionMessage = (ArmyActionMessage) gameSession.getPacket(19008);
		armyActionMessage.armyId = -1;
		armyActionMessage.actionType = 1;
        gameSession.sendRequest(false, this, 15006, 19007, 19008, 11027, 20013);
    }
    
    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 20013) {
            // Loading is hidden on both outcomes; a failed result also shows the error toast.
            if (task.errorCode == 1) {
                TabWindow panel = new TaskPanel();
                int taskCount = ((TaskListPacket) task).taskCount;
                // The task count picks the tab: any tasks open tab 2, none open tab 0.
                if (taskCount > 0) {
                    panel.selectTab(2);
                } else {
                    panel.selectTab(0);
                }
                activity.windowManager.addWindow(panel);
                activity.hideLoading();
            } else {
                activity.hideLoading();
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
        }
    }

}
