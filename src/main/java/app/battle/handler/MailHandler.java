/*
 * On reply 14013, opens a CityInfoPage and hides loading. Replies with any other protocol id are
 * ignored.
 */
package app.battle.handler;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestTask;
import app.legion.storage.CityInfoPage;

public class MailHandler extends BaseHandler {

    public int count;

    public MailHandler(int grp) {

        this.count = grp;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 14013) {
            GameActivity context = GameActivity.instance;
            CityInfoPage packet = new CityInfoPage();
            // The page is shown first and the loading indicator is hidden after it.
            this.ui.showWindow(packet);
            this.activity.hideLoading();
        }
    }
}
