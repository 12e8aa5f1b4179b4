/*
 * Requests list 19008 for one troopType, with sortMode 1, and on success opens the page that
 * troopType selects on top of target.
 */
package app.network.action;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.intel.army.IntelligenceListPage;
import app.intel.army.IntelligenceListScreen;
import app.intel.army.IntelligencePanel;
import app.intel.army.OnWayListPage;
import app.game.client.image.request.command.ArmyActionMessage;
import app.ui.window.AbstractWindow;

public class TroopAction extends BaseHandler {

    public byte troopType;
    public AbstractWindow target;

    public TroopAction(byte troopType, AbstractWindow target) {
        this.troopType = troopType;
        this.target = target;
    }

    public void sendRequest() {

        GameActivity.instance.showLoading();

        ArmyActionMessage p = (ArmyActionMessage) GameSession.instance.getPacket(19008);
        p.troopType = troopType;
        p.sortMode = 1;
        // The packet is taken from GameSession.instance but sent through the inherited dispatcher.
        dispatcher.send(false, this, 19008);
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        if (action != 19008) {
            return;
        }
        int status = req.errorCode;
        if (status == 1) {
            // 1 opens an IntelligencePanel, 2 an IntelligenceListPage, -10 an
            // IntelligenceListScreen and 0 an OnWayListPage; both list pages get true as their
            // second argument. Any other troopType opens nothing but still hides loading.
            switch (troopType) {
                case 1:
                    IntelligencePanel ip = new IntelligencePanel(target);
                    ui.open(ip);
                    break;
                case 2:
                    IntelligenceListPage iw = new IntelligenceListPage(target, true);
                    ui.open(iw);
                    break;
                case -10:
                    IntelligenceListScreen il = new IntelligenceListScreen(target, true);
                    ui.open(il);
                    break;
                case 0:
                    OnWayListPage onWay = new OnWayListPage(target);
                    ui.open(onWay);
                    break;
            }
            GameActivity.instance.hideLoading();
        } else {
            // On failure, loading is hidden before the server's message is shown.
            GameActivity.instance.hideLoading();
            BattleHud.getInstance().toast.showMessage(req.errorMessage);
        }
    }
}
