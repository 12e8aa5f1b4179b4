/*
 * Handles the server reply to the officer-list request (protocol 11027) sent by
 * PveExpeditionPanel.requestOfficerList. It opens a CityOfficerTabs window over the panel, passing
 * the panel in both constructor positions, and hides the loading indicator that the request
 * showed.
 */
package app.pve.challenge;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.ui.expedition.CityOfficerTabs;

public class ExpeditionRefreshListener implements RequestCallback {
    public final PveExpeditionPanel panel;

    public ExpeditionRefreshListener(PveExpeditionPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 11027) {
            CityOfficerTabs selectPanel = new CityOfficerTabs(panel, panel);
            panel.activity.windowManager.open(selectPanel);
            GameActivity.instance.hideLoading();
        }
    }
}
