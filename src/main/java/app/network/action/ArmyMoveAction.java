/*
 * Requests slot list 20002 and opens an IntelTab on target once the 20002 reply arrives, without
 * checking its errorCode.
 */
package app.network.action;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.intel.army.IntelTab;
import app.protocol.packet.SlotListPacket;
import app.ui.window.AbstractWindow;

public class ArmyMoveAction extends BaseHandler {

    public AbstractWindow target;
    public int x, y;
    /**
     * The constructor always sets mode to 1. Any other value makes sendRequest ask only for slot 1
     * and makes onTaskComplete open IntelTab without x and y.
     */
    public byte mode = 0;

    public ArmyMoveAction(AbstractWindow target, int top, int bottom) {
        this.target = target;
        this.mode = 1;
        this.x = top;
        this.y = bottom;
    }

    public void sendRequest() {
        activity.showLoading();

        GameSession gs = GameSession.instance;
        SlotListPacket p = (SlotListPacket) gs.getPacket(20002);
        // In mode 1, the constructor's top and bottom values are sent as subIndex and subCount,
        // with slotIndex fixed at 1.
        if (this.mode != 1) {
            p.setSlot(1);
        } else {
            p.mode = 1;
            p.slotIndex = 1;
            p.subIndex = this.x;
            p.subCount = this.y;
        }

        gs.send(false, this, 20002);
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        if (action != 20002) {
            return;
        }
        GameActivity.instance.hideLoading();
        IntelTab intelTabPage = this.mode != 1 ? new IntelTab(target) : new IntelTab(target, this.x, this.y);
        ui.open(intelTabPage);
    }
}
