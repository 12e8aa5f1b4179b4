/*
 * Chains two requests and then reports the outcome. When 15010 completes, it sends 15006 with
 * itself as the handler. When 15006 completes, it resets WildernessPage.timeOffset, refreshes the
 * target page through onShow, and then shows a toast based on the 15010 result. It hides the
 * loading indicator last.
 */
package d.e.c.g.u.h0.handlers;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.field.Packet15010;
import app.ui.guildhall.WildernessPage;

import java.util.ArrayList;

public class TroopOrderHandler extends BaseHandler
{
    public ArrayList<Integer> armyIds;
    public byte mode;
    public WildernessPage target;
    
    public TroopOrderHandler(byte mode, ArrayList<Integer> armyIds, WildernessPage target)
    {
        this.armyIds = armyIds;
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onTaskComplete(RequestTask task)
    {
        switch (task.protocolId)
        {
        case 15010:
            // follow up with request 15006 before reporting the result
            dispatcher.sendIdsWithFlag(true, this, 15006);
            break;
        case 15006:
            // The offset is reset before target.onShow() runs.
            WildernessPage.timeOffset = 0;
            target.onShow();
            // Only the stored 15010 response is inspected; the 15006 result is not read here.
            Packet15010 resp = (Packet15010) GameSession.instance.getResult(15010);
            // An errorCode of 1 with type 0 shows a fixed string, and type 1 shows the returned
            // detail. Any other type shows no toast. Any other errorCode shows the server message.
            if (resp.errorCode == 1)
            {
                if (resp.type == 0)
                {
                    BattleHud.getInstance().toast.showResource(R.string.S11073);
                }
                else if (resp.type == 1)
                {
                    BattleHud.getInstance().toast.showText(resp.detail);
                }
            }
            else
            {
                BattleHud.getInstance().toast.showText(resp.message);
            }
            // Hidden only after the second request completes, so the indicator stays up through
            // both steps.
            GameActivity.instance.hideLoading();
            break;
        }
    }
}
