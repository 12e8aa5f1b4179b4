/*
 * Follows up a 1009 reply according to its message type, walking request chains that each end in a
 * window or an error toast. Type 2 fills 11002 and 11042 tasks from the message detail and sends
 * 11042; that reply sends a 12012 action request, and its completion opens a panel host. Type 3
 * sends 20011 with the message number, and its reply opens an intelligence detail view only when a
 * server name came back. Type 4 opens that view at once, and any other type hides the loading
 * indicator and shows a toast.
 */
package app.item.handler;

import android.text.TextUtils;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.medal.ActionRequest;
import app.intel.army.IntelligenceDetailView;
import app.net.game.ModeMessage;
import app.net.session.packet.BuildupQueue;
import app.net.session.packet.CityDetailPacket;
import app.protocol.packet.ServerInfoPacket;
import app.ui.chat.ChatPanel;
import app.ui.officer.panel.PanelHost;

import java.util.Objects;

public class DispatchHandler extends BaseHandler {
    public final long entityId;

    public DispatchHandler(long entityId) {
        this.entityId = entityId;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int id = task.protocolId;
        GameSession session;
        if (id == 1009) {
            ModeMessage packet = (ModeMessage) task;
            // The message type decides which follow-up request or window comes next
            switch (packet.type) {
                case 2: {
                    session = GameSession.INSTANCE;
                    // The 11002 task is filled with the message detail, but only 11042 is sent in
                    // this step.
                    CityDetailPacket cd = (CityDetailPacket) session.createTask(11002);
                    cd.city = packet.detail;
                    BuildupQueue so_bq = (BuildupQueue) session.createTask(11042);
                    so_bq.id = packet.detail.id;
                    session.sendIdsWithFlag(false, this, 11042);
                    break;
                }


                case 4: {
                    // Fails fast with a NullPointerException if the activity has no UI controller,
                    // before any window is built.
                    Objects.requireNonNull(this.activity.uiController);
                    ChatPanel panel = ChatPanel.getInstance();
                    IntelligenceDetailView report = new IntelligenceDetailView(panel, null, packet.extra);
                    this.ui.showWindow(report);
                    this.activity.hideLoading();
                    break;
                }
                case 3: {
                    session = GameSession.INSTANCE;
                    ServerInfoPacket serverInfo = (ServerInfoPacket) session.createTask(20011);
                    ServerInfoPacket _serverInfo = serverInfo;
                    _serverInfo.serverId = packet.number;
                    session.sendIdsWithFlag(false, this, 20011);
                    break;
                }
                default: {
                    this.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S10980);
                    break;
                }
            }
        } else if (id == 11042) {
            session = GameSession.INSTANCE;
            ActionRequest distance = (ActionRequest) session.createTask(12012);
            ActionRequest mr_distance = distance;
            ModeMessage mm = (ModeMessage) session.createTask(1009);
            // The target id is read from the session's 1009 task, not from the 11042 reply; the
            // byte 2 and the 0 are passed through as the action's other parameters.
            mr_distance.setParams((byte) 2, mm.detail.id, 0);
            session.sendIdsWithFlag(false, this, mr_distance.protocolId);
        } else if (id == 12012) {
            Objects.requireNonNull(this.activity.uiController);
            ChatPanel panel = ChatPanel.getInstance();
            PanelHost window = new PanelHost(panel, true, 0, 10002);
            this.ui.showWindow(window);
            this.activity.hideLoading();
        } else if (id == 20011) {
            ServerInfoPacket serverInfo = (ServerInfoPacket) GameSession.INSTANCE.createTask(20011);
            ServerInfoPacket _serverInfo = serverInfo;
            // TextUtils.isEmpty treats both null and an empty name as missing, so either case ends
            // in the same toast as an unknown message type.
            if (!TextUtils.isEmpty(_serverInfo.serverName)) {
                Objects.requireNonNull(this.activity.uiController);
                ChatPanel panel = ChatPanel.getInstance();
                IntelligenceDetailView report = new IntelligenceDetailView(panel, null, _serverInfo.serverName);
                this.ui.showWindow(report);
                this.activity.hideLoading();
            } else {
                this.activity.hideLoading();
                BattleHud.getInstance().toast.show(R.string.S10980);
            }
        }
    }
}
