/*
 * Reacts to a protocol 2006 reply by hiding the loading indicator and opening a CityFormListWindow
 * built from the ArmyState's window. It sends no request itself.
 */
package game.net.handler;

import app.battle.handler.BaseHandler;
import app.city.panel.CityFormListWindow;
import app.image.request.RequestTask;
import game.net.state.ArmyState;

public class MarchArrivalHandler extends BaseHandler {
    public final ArmyState state;

    public MarchArrivalHandler(ArmyState state) {
        this.state = state;
    }

    // 处理返回
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 2006:
                activity.hideLoading();
                CityFormListWindow win = new CityFormListWindow(state.unit);
                ui.showWindow(win);
                break;
			default:
				break;
        }
    }
}
