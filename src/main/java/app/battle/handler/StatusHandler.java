/*
 * On reply 5026, copies the reported status into the cached 5024 union member data, then closes
 * the top window and hides loading.
 */
package app.battle.handler;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.AllyState;
import app.net.legacy.UnionMemberData;

public class StatusHandler extends BaseHandler {

    public byte mode;

    public StatusHandler(byte checkup) {

        this.mode = checkup;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if(task.protocolId == 5026) {
            AllyState response = (AllyState)task;
            UnionMemberData union = (UnionMemberData)GameSession.INSTANCE.getData(5024);
            // Writing into the session cache means later reads of 5024 from the session return the
            // new status.
            union.allyState = response.status;
            this.ui.popWindow();
            this.activity.hideLoading();
        }
    }
}
