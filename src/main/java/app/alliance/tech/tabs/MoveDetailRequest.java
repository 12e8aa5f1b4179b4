/*
 * Handles the server-info reply (packet 20011) for a tapped move entry. On success it opens an
 * IntelligenceDetailView for the stored item, with the server name from the packet, parented to
 * the adapter's window. On failure it shows the error text as a toast.
 */
package app.alliance.tech.tabs;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.intel.army.IntelligenceDetailView;
import app.protocol.packet.ServerInfoPacket;
import app.protocol.packet.ShopItem;

public class MoveDetailRequest implements RequestCallback {
    public TechDetailMarker page;
    public ShopItem item;

    public MoveDetailRequest(TechDetailMarker page) {
        this.page = page;
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        if (task.protocolId == 20011) {
            if (task.errorCode == 1) {
                // page must be a MoveListAdapter, and item must be set before the reply arrives,
                // as MoveListAdapter does on click; replies for other protocols are ignored.
                MoveListAdapter adapter = (MoveListAdapter) page;
                ServerInfoPacket packet = (ServerInfoPacket) GameSession.INSTANCE.getPacket(20011);
                IntelligenceDetailView view = new IntelligenceDetailView(adapter.page, item, true, packet.serverName);
                GameActivity.instance.windowManager.openWindow(view);
            } else {
                BattleHud.getInstance().toast.show(task.errorMessage);
            }
        }
    }
}
