/*
 * Requests item list 19010 for the tab given by troopType and, on success, opens a list page on
 * target chosen by that value.
 */
package app.network.action;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.intel.army.IntelListPage;
import app.intel.army.IntelligenceListPage;
import app.intel.army.IntelligenceListScreen;
import app.protocol.packet.ItemListPacket;
import app.ui.window.AbstractWindow;

public class TroopTypeAction extends BaseHandler {

    public byte troopType;
    public AbstractWindow target;

    public TroopTypeAction(byte troopType, AbstractWindow target) {
        this.troopType = troopType;
        this.target = target;
    }

    public void sendRequest() {
        GameActivity.instance.showLoading();
        ItemListPacket p = (ItemListPacket)GameSession.instance.getPacket(19010);
        p.tabIndex = troopType;
        // tabIndex takes troopType; sortMode is fixed at 1, and the packet is sent through the
        // inherited dispatcher.
        p.sortMode = 1;
        dispatcher.send(false, this, 19010);
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        if (action != 19010) {
            return;
        }
        int status = req.errorCode;
        if (status == 1) {
            // 3 and 4 open the same screen types as TroopAction but with false as the second
            // argument. Any other value, for example 1, opens an IntelListPage that is given
            // troopType.
            if(troopType == 4) {
                IntelligenceListPage iw = new IntelligenceListPage(target, false);
                ui.open(iw);
            }else if(troopType == 3){
                IntelligenceListScreen iw = new IntelligenceListScreen(target, false);
                ui.open(iw);
            }else{
                IntelListPage iw = new IntelListPage(target,troopType);
                ui.open(iw);
            }
            // Loading is hidden on both outcomes of a 19010 reply; other replies leave it shown.
            activity.hideLoading();
        } else {
            activity.hideLoading();
            BattleHud.getInstance().toast.showMessage(req.errorMessage);
        }
    }
}
