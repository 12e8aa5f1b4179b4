/*
 * Runs a two-step request chain. When 2021 completes, it sends 2001 with itself as the handler.
 * When 2001 completes, it closes the top window, hides the loading indicator and shows a toast
 * built from the result stored under 2021.
 */
package d.e.c.g.u.h0.handlers;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.base.CityRenameData;

public class ResultDialogHandler extends BaseHandler
{
    public long cityId;
    public String newName;
    
    public ResultDialogHandler(long cityId, String newName)
    {
        this.cityId = cityId;
        this.newName = newName;
    }

    @Override
    public void onTaskComplete(RequestTask task)
    {
        switch (task.protocolId)
        {
        case 2001:

            activity.windowManager.closeTopWindow();
            activity.hideLoading();
            // The completing task is 2001, but the result is read from the entry stored for 2021.
            // A null entry would throw here.
            CityRenameData ret = (CityRenameData) GameSession.instance.getResult(2021);
            String msg;
            // An errorCode of -1 takes the server's message. Any other value formats S11071 with
            // the returned count.
            if (ret.errorCode != -1)
            {
                msg = String.format(activity.getString(R.string.S11071), ret.count);
            }
            else
            {
                // 失败
                msg = ret.message;
            }
            BattleHud.getInstance().toast.showText(msg);
            break;

        case 2021:

            // This handler is passed again so that the 2001 completion comes back to the case
            // above.
            dispatcher.sendIdsWithFlag(false, this, 2001);
            break;
        }
    }
}
