/*
 * Handles the reply to request 11027 sent by TroopPanel.requestTroopInfo. A reply with another
 * protocol id is ignored and the loading indicator stays shown; otherwise it opens the officer
 * list window for the panel and hides the indicator.
 */
package app.welmeto;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.ui.expedition.CityOfficerTabs;

public class TroopRequestCallback implements RequestCallback {

    public final TroopPanel panel;

    public TroopRequestCallback(TroopPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId != 11027) {
            return;
        }
        CityOfficerTabs cityListPanel = new CityOfficerTabs(this.panel, this.panel);
        panel.activity.windowManager.showWindow(cityListPanel);
        GameActivity.instance.hideLoading();
    }

}
