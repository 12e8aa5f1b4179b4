/*
 * Callback for a 15007 reply. It fills the 15002 and 15016 tasks with cityId and slot and sends
 * both again. On the 15016 reply it redraws that map tile, then closes windows or refreshes
 * building, hides loading and shows a fixed toast.
 */
package app.city.action;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.field.CreepAttackRequest;
import app.game.client.image.request.field.FieldInfo;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class CompleteTaskAction extends BaseHandler {
   public final int cityId;
   public final int slot;
   public final int level;
   public final long duration;
   public final AbstractWindow building;
   /**
    * When true, every window is closed after the refresh; when false, building.onRefresh() is
    * called, so building must then be non-null.
    */
   public final boolean completeImmediately;

   public CompleteTaskAction(int cityId, int slot, int level, long duration, AbstractWindow building, boolean completeImmediately) {
      this.cityId = cityId;
      this.slot = slot;
      this.level = level;
      this.duration = duration;
      this.building = building;
      this.completeImmediately = completeImmediately;
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      switch(task.protocolId) {
         case 15007:
            GameSession session = GameSession.INSTANCE;
            CreepAttackRequest packet = (CreepAttackRequest)session.createTask(15002);
            FieldInfo info = (FieldInfo)session.createTask(15016);
            int cityId = this.cityId;
            int slot = this.slot;
            packet.tileX = cityId;
            packet.tileY = slot;
            info.tileX = cityId;
            info.tileY = slot;
            // Both ids go out with this object as callback; a 15002 reply matches no case and is
            // ignored, so the screen updates only when 15016 arrives.
            session.sendIdsWithFlag(false, this, 15002, 15016);
            break;
         case 15016:
            GameActivity.instance.screenHolder.getMapView().refreshTile(this.cityId, this.slot);
            if (this.completeImmediately) {
               GameActivity.instance.windowManager.closeAll();
            } else {
               this.building.onRefresh();
            }

            GameActivity.instance.hideLoading();
            BattleHud.getInstance().toast.showResText(R.string.S11073);
      }

   }
}
