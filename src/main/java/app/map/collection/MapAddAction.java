/*
 * Sends a 15003 request for one map tile and reports the outcome: sendMapAdd fills the task with
 * the tile coordinates, and the reply hides the loading indicator and shows a toast only when
 * errorCode is 1.
 */
package app.map.collection;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.RequestTask;
import app.game.client.image.request.field.Packet15003;

public class MapAddAction extends BaseHandler {
    public final int tileX;
    public final int tileY;

    public MapAddAction(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }

    public void sendMapAdd() {
        this.activity.showLoading();
        Packet15003 packet = (Packet15003) this.dispatcher.createTask(15003);
        packet.tileX = this.tileX;
        packet.tileY = this.tileY;
        this.dispatcher.sendIdsWithFlag(false, this, 15003);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 15003) {
            // The reply is read from the completed task itself, whose errorCode decides the toast;
            // any value other than 1 ends silently.
            Packet15003 packet = (Packet15003) task;
            this.activity.hideLoading();
            if (packet.errorCode == 1) {
                BattleHud.getInstance().toast.show(R.string.map_add_collection);
            }
        }
    }
}
