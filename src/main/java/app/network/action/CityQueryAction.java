/*
 * Looks up server information with request 20011 for params.serverId. On success it opens an
 * IntelligenceDetailView built from params.sourceWindow, params.info and the server name in the
 * reply.
 */
package app.network.action;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.intel.army.IntelligenceDetailView;
import app.model.army.ActionParams;
import app.protocol.packet.ServerInfoPacket;

public class CityQueryAction extends BaseHandler {

    public final ActionParams params;

    public CityQueryAction(ActionParams params) {
        this.params = params;
    }

    public void sendRequest() {
        activity.showLoading();
        GameSession gs = GameSession.instance;
        ServerInfoPacket p = (ServerInfoPacket) gs.getPacket(20011);
        p.serverId = params.serverId;
        gs.send(false, this, 20011);
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        // Replies to other protocols are ignored and leave loading shown.
        if (action != 20011) {
            return;
        }
        int status = req.errorCode;
        if (status == 1) {
            // serverName is read from the shared packet instance for 20011. sourceWindow and info come
            // from params.
            ServerInfoPacket data = (ServerInfoPacket) GameSession.instance.getPacket(20011);
            IntelligenceDetailView intelligenceDetail = new IntelligenceDetailView(this.params.sourceWindow, this.params.info, data.serverName);
            ui.open(intelligenceDetail);
        } else {
            // Any errorCode other than 1 shows the server's message instead of opening the view.
            BattleHud.getInstance().toast.showMessage(req.errorMessage);
        }
        // Loading, shown in sendRequest, is hidden whether or not the query succeeded.
        activity.hideLoading();
    }

}
