/*
 * Sends a protocol 2006 request filled from a PointState. When the 2006 reply arrives, it hides
 * the loading indicator that sendMarch showed and closes the current window.
 */
package game.net.handler;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.game.client.image.request.base.CityActionState;
import game.net.state.PointState;

public class MarchStartHandler extends BaseHandler {
    public final PointState state;

    public MarchStartHandler(PointState state) {
        this.state = state;
    }

    // 发送请求
    public void sendMarch() {
        activity.showLoading();
        // The level and duration are set on the task that createTask(2006) returns, and
        // sendIdsWithFlag then sends that id.
        CityActionState msg = (CityActionState) dispatcher.createTask(2006);
        msg.level = state.level;
        msg.duration = state.duration;
        dispatcher.sendIdsWithFlag(false, this, 2006);
    }

    // 处理返回
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 2006:
                activity.hideLoading();
                ui.closeWindow();
                break;
			default:
				break;
        }
    }
}
