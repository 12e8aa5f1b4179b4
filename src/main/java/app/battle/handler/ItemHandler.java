/*
 * When 5027 completes, requests 24002 and 5032. The 5032 reply refreshes the current window, hides
 * loading and shows a toast.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.battle.model.Timestamped;
import app.image.request.RequestTask;
import app.battle.hud.BattleHud;

public class ItemHandler extends BaseHandler {

    public final Timestamped exchangeParam;

    public ItemHandler(Timestamped strParam) {
        exchangeParam = strParam;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5027:
                dispatcher.sendIdsWithFlag(false, this,
                        24002, 5032);
                break;
            // The 24002 reply matches no case and is ignored.
            case 5032:
                ui.refreshCurrentWindow();
                activity.hideLoading();
                BattleHud.getInstance().toast.showText(R.string.S09698);
                break;
        }

    }

}
