/*
 * Drives the outcome of a 2022 reply. Error code 1 sends a batch of follow-up ids through
 * GameSession with this handler as callback. Any other code hides loading and shows the server's
 * error text. The 2001 reply from that batch opens the home page and shows a toast.
 */
package game.net.handler;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.ui.guildhall.HomeTabPage;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class ResourceRequestHandler extends BaseHandler {
    public long cityId;

    public ResourceRequestHandler(long cityId) {
        this.cityId = cityId;
    }

    // 处理返回
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
			case 2001:
                // Each 2001 reply builds a new HomeTabPage, so two such replies open two windows.
                HomeTabPage win = new HomeTabPage();
                ui.showWindow(win);
                BattleHud.getInstance().toast.showToast(R.string.S11072);
                // Loading is hidden only after the window and the toast are up, and never on the
                // 2022 success path until 2001 arrives.
                GameActivity.instance.hideLoading();
                break;
			case 2022:
                if (task.errorCode == 1) {
                    // Only 2001 has a case here, so other replies in this batch are ignored; the
                    // 2001 reply opens HomeTabPage and hides loading.
                    GameSession.INSTANCE.sendIdsWithFlag(false, this, 2003, 2018, 2026,
                            2027, 11027, 15006, 19005,
                            23002, 2001, 19009);
                } else {
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.showError(task.errorMessage);
                }
                break;
			default:
				break;
        }
    }
}
