/*
 * Waits for the 10005 reply, then hides the loading indicator and opens a MissionPanel with the
 * tab at taskId selected.
 */
package app.ui.task.request;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.mission.ui.MissionPanel;
import app.ui.window.TabWindow;

/** 任务列表数据返回后打开任务面板 */
public class TaskRewardHandler extends BaseHandler {
    
    /**
     * Tab to select, left at 0 unless a caller sets it.
     */
    public int taskId=0;

    public TaskRewardHandler() {
        this.taskId = 0;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId==10005) {
            activity.hideLoading();

            //显示任务显示页面
            TabWindow missionpage = new MissionPanel();
            missionpage.selectTab(this.taskId);
            activity.windowManager.open(missionpage);

        }
    }
}
