/*
 * Sends a 5033 request with heroId set to cityId. On the reply it always hides loading, and opens
 * UnionInfoPage for that id only when errorCode is 1.
 */
package app.city.action;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.net.legacy.HeroDetailPacket;
import app.ui.window.AbstractWindow;
import app.union.ui.UnionInfoPage;

public class SpeedUpAction extends BaseHandler {
   public final int cityId;
   public final AbstractWindow building;

   public SpeedUpAction(int cityId, AbstractWindow building) {
      this.cityId = cityId;
      this.building = building;
   }

   public void sendRequest() {
      this.activity.showLoading();
      HeroDetailPacket packet = (HeroDetailPacket)this.dispatcher.createTask(5033);
      packet.heroId = this.cityId;
      this.dispatcher.sendIdsWithFlag(false, this, 5033);
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      if (task.protocolId == 5033) {
         // Hiding comes before the error check, so a failed reply still clears the loading state
         // but opens nothing.
         this.activity.hideLoading();
         if (task.errorCode == 1) {
            UnionInfoPage page = new UnionInfoPage(this.building, this.cityId);
            this.activity.windowManager.openWindow(page);
         }

      }
   }
}
