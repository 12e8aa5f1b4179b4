/*
 * Sends a 15009 request with cityId as targetId. On the reply it redraws a map tile, closes the
 * top window when building is set, hides loading and shows a fixed toast. The reply path does not
 * check errorCode, so all of these steps run on any 15009 reply.
 */
package app.city.action;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.field.ResultMessage;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class RecallTroopAction extends BaseHandler {
   public final int cityId;
   public final int slot;
   public final int level;
   public final AbstractWindow building;

   public RecallTroopAction(int cityId, int slot, int level, AbstractWindow building) {
      this.cityId = cityId;
      this.slot = slot;
      this.level = level;
      this.building = building;
   }

   public void sendRequest() {
      this.activity.showLoading();
      ResultMessage packet = (ResultMessage)GameSession.INSTANCE.createTask(15009);
      packet.targetId = this.cityId;
      this.dispatcher.sendIdsWithFlag(false, this, 15009);
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      if (task.protocolId == 15009) {
         // refreshTile is given slot and level here, not cityId and slot as in CompleteTaskAction.
         GameActivity.instance.screenHolder.getMapView().refreshTile(this.slot, this.level);
         if (this.building != null) {
            GameActivity.instance.windowManager.closeTop();
         }

         GameActivity.instance.hideLoading();
         BattleHud.getInstance().toast.showResText(R.string.S09995);
      }
   }
}
