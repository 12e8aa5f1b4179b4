/*
 * Sends a paired request for one city and, once the 14009 reply arrives, shows a toast, opens a
 * rebuild window, or switches to the stage screen. requestLevel stores the mode and city id that
 * onTaskComplete reads later, so it must run first. The loading view shown before sending is
 * hidden on every path that handles the 14009 reply, directly or inside enterStage.
 */
package app.battle.map;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.march.BuildRequest;
import app.game.client.image.request.march.CityDetailEvent;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.legion.page.CapitalRebuild;
import app.battle.hud.BattleHud;

public class LobbyRequestHandler implements RequestCallback
{
    public int mode;
    public int stageIndex;

    public LobbyRequestHandler()
    {}

    /**
     * Both tasks get the same cityId, then a single send dispatches 14010 and 14009 together with
     * this object as the callback.
     */
    public void requestLevel(int cityId, int mode)
    {
        this.mode = mode;
        stageIndex = cityId;
        
        GameSession manager = GameSession.INSTANCE;

        BuildRequest op = (BuildRequest)
            manager.getTask(14009);
        op.cityId = cityId;
        CityDetailEvent cdata = (CityDetailEvent)
            manager.getTask(14010);
        cdata.cityId = cityId;
        GameActivity.instance.showLoading();
        manager.send(false, this,
            14010, 14009);
    }

    /**
     * Only the 14009 reply is acted on; other completed tasks pass through with no effect.
     */
    public void onTaskComplete(RequestTask request)
    {
        if(request.protocolId == 14009)
        {
            BuildRequest op = (BuildRequest)request;
            // Modes other than 0 and 2: results 1 to 5 stop here with a toast, using stateText for
            // 2 or 3, extraText for 4 or 5 and resultText for 1. Result 6 and any other value fall
            // through to enterStage.
            if(mode != 0 && mode != 2)
            {
                switch(op.result)
                {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.addToast(
                        op.result == 2 || op.result == 3 ? op.stateText
                        : (op.result == 4 || op.result == 5
                        ? op.extraText : op.resultText));
                    return;
                case 6:
                default:
                    {}
                }
            }
            else
            {
                // Modes 0 and 2: result 2 or 3 opens a rebuild window, result 1 toasts resultText,
                // and any other value falls through.
                switch(op.result)
                {
                case 2:
                case 3:
                    GameActivity.instance.hideLoading();
                    CapitalRebuild rebuild = new CapitalRebuild();
                    GameActivity.instance.windowManager.open(rebuild);
                    return;
                case 1:
                    GameActivity.instance.hideLoading();
                    BattleHud.getInstance().toast.addToast(op.resultText);
                    return;
                }
            }
            // Both branches make the same enterStage call, so this flag does not change the
            // outcome.
            boolean building = ((PlayerInfoPacket)GameSession.INSTANCE.getTask(
                14008)).cityId == -1;

            if(building)
            {
                GameActivity.instance.screenHolder.getStageScreen().enterStage(stageIndex,
                    mode);
            }
            else
            {
                GameActivity.instance.screenHolder.getStageScreen().enterStage(stageIndex,
                    mode);
            }
        }
    }
}
