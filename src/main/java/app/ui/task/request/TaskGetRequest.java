/*
 * Requests a task's details with packet 10002 and, when that reply arrives, opens a
 * MissionDetailView for the task under the given window. send shows the loading indicator, puts
 * the task id in the packet's type and sends. onTaskComplete hides the indicator and builds the
 * page from the stored fields.
 */
package app.ui.task.request;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.mission.ui.MissionDetailView;
import app.net.army.ArmyDetailPacket;
import app.ui.window.AbstractWindow;

public class TaskGetRequest extends BaseHandler{
    public boolean awardFlag=false;//是否自动领奖
    /** 传给详情页的刷新标志*/
    public byte state=0;
    
    public String taskName;
    public int taskId;
    public AbstractWindow pageHost;
    
    public TaskGetRequest(AbstractWindow pageHost,String name,int taskId,boolean awardFlag) {
        this.pageHost = pageHost;
        this.taskName = name;
        this.taskId = taskId;
        this.awardFlag = awardFlag;
        state=0;
    }

    public void send(){

        activity.showLoading();
        GameSession session = GameSession.INSTANCE;
        ArmyDetailPacket ArmyDetailPacket =(ArmyDetailPacket) session.createTask(10002);
        ArmyDetailPacket.type = this.taskId;
        session.sendIdsWithFlag(false,this,10002);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId==10002) {
            activity.hideLoading();
            // autoClaim is assigned on the class, so the value applies to every MissionDetailView
            // until it is set again, not only to this page.
            MissionDetailView.autoClaim=awardFlag;
            MissionDetailView page = new MissionDetailView(pageHost,taskName);
            // The page's refresh flag comes from state, which stays 0 unless a caller changes it.
            page.tipRefreshPending =state;
            activity.windowManager.open(page);
        }
    }
}
