/*
 * After a 5022 reply, requests 1017 and 5001. Once 5001 arrives, it hides loading, returns the
 * window stack to its root, refreshes it and shows a toast.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.image.request.RequestTask;
import app.battle.hud.BattleHud;

public class CollectHandler extends BaseHandler {

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5022:
                dispatcher.sendIdsWithFlag(false, this,
                        1017, 5001);
                break;
            case 5001:
                activity.hideLoading();
                ui.goToRoot();
                ui.refreshCurrentWindow();
                BattleHud.getInstance().toast.showText(R.string.S09690);
                break;
        }
    }

}
