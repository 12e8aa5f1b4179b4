/*
 * Sends a 24002 request with the long cityId as targetId. On the reply it hides loading, then
 * opens PlayerInfoPage with mode byte 3 for that id when errorCode is 1, or otherwise shows the
 * reply's errorMessage as a toast.
 */
package app.city.action;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.mail.PlayerInfoPage;
import app.ui.window.AbstractWindow;
import net.ixvevel.response.DetailPacket;

public class UpgradeBuildingAction extends BaseHandler {
   /**
    * A long, because it goes unchanged into both the packet's targetId and the PlayerInfoPage
    * argument.
    */
   public final long cityId;
   public final AbstractWindow building;

   public UpgradeBuildingAction(long cityId, AbstractWindow building) {
      this.cityId = cityId;
      this.building = building;
   }

   public void sendRequest() {
      this.activity.showLoading();
      DetailPacket packet = (DetailPacket)GameSession.INSTANCE.createTask(24002);
      packet.targetId = this.cityId;
      this.dispatcher.sendIdsWithFlag(false, this, 24002);
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      if (task.protocolId == 24002) {
         DetailPacket packet = (DetailPacket)task;
         this.activity.hideLoading();
         if (packet.errorCode == 1) {
            PlayerInfoPage page = new PlayerInfoPage(this.building, (byte)3, this.cityId);
            this.activity.windowManager.openWindow(page);
         } else {
            BattleHud.getInstance().toast.showText(packet.errorMessage);
         }
      }

   }
}
