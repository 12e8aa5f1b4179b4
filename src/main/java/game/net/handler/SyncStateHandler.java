/*
 * Chains two requests. sendState shows loading and sends a 2007 request filled from a
 * ScheduleState. The 2007 reply sends 2006, and the 2006 reply refreshes the state's window, shows
 * it and hides loading. Loading therefore stays visible across both round trips and is hidden only
 * when 2006 arrives.
 */
package game.net.handler;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.base.Packet2007;
import game.net.state.ScheduleState;

public class SyncStateHandler extends BaseHandler {
    public final ScheduleState state;

    public SyncStateHandler(ScheduleState state) {
        this.state = state;
    }

    // 发送请求
    public void sendState() {
        activity.showLoading();
        // The cast requires createTask(2007) to return a Packet2007; any other type throws
        // ClassCastException.
        Packet2007 msg = (Packet2007) GameSession.INSTANCE.createTask(2007);
        msg.startTime = state.startTime;
        msg.slot = state.slot;
        msg.kind = state.kind;
        msg.flag = state.flag;
        GameSession.INSTANCE.sendIdsWithFlag(false, this,
                2007);
    }

    // 处理返回
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 2007:
                GameSession.INSTANCE.sendIdsWithFlag(false, this,
                        2006);
                break;
			case 2006:
                state.unit.onRefresh();
                ui.showWindow(state.unit);
                activity.hideLoading();
                break;
			default:
				break;
        }
    }
}
