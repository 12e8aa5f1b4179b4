/*
 * Chains two server replies into a window change: a completed 19006 task sends requests for 19005
 * and 2027, and a completed 19005 task opens the home tab window on its third tab (index 2),
 * clears the loading indicator and shows a toast.
 */
package app.batch.action;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.ui.guildhall.HomeTabPage;
import app.ui.window.TabWindow;

import java.util.List;

public class BatchDeleteAction extends BaseHandler {
    public List<Long> ids;

    public BatchDeleteAction(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public void onTaskComplete(RequestTask request) {
        int id = request.protocolId;
        if (id == 19005) {
            TabWindow page = new HomeTabPage();
            page.selectTab(2);
            this.ui.showWindow(page);
            this.activity.hideLoading();
            BattleHud.getInstance().toast.show(R.string.S50353);
        } else if (id == 19006) {
            GameSession.INSTANCE.sendIdsWithFlag(false, this, 19005, 2027);
        }
    }
}
