/*
 * Requests list 20006 for one type and, on success, opens an IntelListPage2 on target for that
 * type, with a page range when mode is 1.
 */
package app.network.action;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.intel.army.IntelListPage2;
import app.protocol.packet.ListByTypePacket;
import app.ui.window.AbstractWindow;

public class TaskCenterAction extends BaseHandler {
    public byte type;
    public AbstractWindow target;
    /**
     * The constructor sets mode to 0. Only when mode is 1 are x and y sent as pageStart and
     * pageEnd and passed on to IntelListPage2.
     */
    public byte mode = 0;
    public int x, y;

    public TaskCenterAction(byte type, AbstractWindow target) {
        this.type = type;
        this.target = target;
        this.mode = 0;
    }


    public void sendRequest() {
        GameSession gs = GameSession.instance;
        ListByTypePacket p = (ListByTypePacket) gs.getPacket(20006);
        // Both branches send typeKey and protocolVersion 1; queryMode is 0 for a whole list and 1
        // for the range from x to y.
        if (this.mode != 1) {
            p.typeKey = type;
            p.protocolVersion = 1;
            p.queryMode = 0;
        } else {
            p.typeKey = type;
            p.protocolVersion = 1;
            p.queryMode = 1;
            p.pageStart = this.x;
            p.pageEnd = this.y;
        }

        GameActivity.instance.showLoading();

        gs.send(false, this, 20006);
    }


    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        if (action != 20006) {
            return;
        }

        // Loading is hidden before errorCode is checked, so it goes away on both success and
        // failure.
        GameActivity.instance.hideLoading();
        int status = req.errorCode;
        if (status == 1) {
            IntelListPage2 missionPage = this.mode != 1 ? new IntelListPage2(target, this.type) : new IntelListPage2(target, this.type, this.x, this.y);
            ui.open(missionPage);
        } else {
            BattleHud.getInstance().toast.showMessage(req.errorMessage);
        }
    }

}
