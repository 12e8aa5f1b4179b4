/*
 * Reply 3015 triggers requests for 1005, 3006 and 3005. When the 3006 reply arrives, the top
 * window is closed, loading is hidden and a toast is shown.
 */
package app.city.handler;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.RequestTask;

public class CityTimeHandler extends BaseHandler {

    public long cityTime;

    public CityTimeHandler(long time) {

        this.cityTime = time;
    }

    @Override
    public void onTaskComplete(RequestTask response) {
        switch (response.protocolId) {
            // The replies to 1005 and 3005 fall through the switch untouched; only 3006 ends the
            // flow.
            case 3006:
                this.ui.popWindow();
                this.activity.hideLoading();
                BattleHud.getInstance().toast.show(R.string.nv01s609);
                break;
            case 3015:
                this.dispatcher.sendIdsWithFlag(false, this, 1005, 3006, 3005);
        }
    }
}
