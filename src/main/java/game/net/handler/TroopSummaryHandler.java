/*
 * sendDetach shows loading and sends a 2008 request carrying the MarchState's id and time. The
 * 2008 reply hides loading and opens a CityFormWindow built from the state's window and count.
 */
package game.net.handler;

import app.battle.handler.BaseHandler;
import app.city.panel.CityFormWindow;
import app.image.request.RequestTask;
import app.game.client.image.request.base.CityFormDetailInfo;
import game.net.state.MarchState;

public class TroopSummaryHandler extends BaseHandler {
    public final MarchState state;

    public TroopSummaryHandler(MarchState state) {
        this.state = state;
    }

    // 发送请求
    public void sendDetach() {
        activity.showLoading();
        // The fields are set on the task that createTask(2008) returns, and sendIdsWithFlag then
        // sends that id.
        CityFormDetailInfo msg = (CityFormDetailInfo) dispatcher.createTask(2008);
        msg.id = state.id;
        msg.time = state.time;
        dispatcher.sendIdsWithFlag(false, this, 2008);
    }

    // 处理返回
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 2008:
                activity.hideLoading();
                CityFormWindow win = new CityFormWindow(state.unit, state.count);
                ui.showWindow(win);
                break;
			default:
				break;
        }
    }
}
