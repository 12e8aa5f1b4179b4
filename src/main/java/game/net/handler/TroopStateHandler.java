/*
 * sendTroopState shows loading and sends a 2009 request built from a TaskState. The 2009 reply
 * refreshes the battle map and sends 2006. The 2006 reply calls onRefresh on the state's window,
 * shows it and hides loading, so loading covers both round trips.
 */
package game.net.handler;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.RequestTask;
import app.net.game.CompositeMessage;
import app.game.client.image.request.base.Packet2009;
import game.net.state.TaskState;

public class TroopStateHandler extends BaseHandler {
    public final TaskState state;

    public TroopStateHandler(TaskState state) {
        this.state = state;
    }

    // 发送请求
    public void sendTroopState() {
        activity.showLoading();
        Packet2009 msg = (Packet2009) dispatcher.createTask(2009);
        msg.kind = state.kind;
        msg.value = state.value;
        msg.count = state.count;
        dispatcher.sendIdsWithFlag(false, this, 2009);
    }

    // 处理返回
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 2009:
                // The reply task is cast back to Packet2009 so that its label can be read.
                Packet2009 msg = (Packet2009) task;
                CompositeMessage response = (CompositeMessage) dispatcher.createTask(1005);
                response.title = msg.label;
                // The map is refreshed as soon as 2009 answers, before the 2006 round trip starts.
                BattleHud.getInstance().refreshMap();
                dispatcher.sendIdsWithFlag(false, this, 2006);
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
