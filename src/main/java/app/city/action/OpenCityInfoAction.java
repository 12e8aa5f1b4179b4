/*
 * Callback that opens MapFieldPage over building and hides loading once a 15016 reply arrives with
 * errorCode 1.
 */
package app.city.action;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.map.zone.MapFieldPage;
import app.ui.window.AbstractWindow;

public class OpenCityInfoAction extends BaseHandler {
   public final int cityId;
   public final int slot;
   public final AbstractWindow building;

   public OpenCityInfoAction(int cityId, int slot, AbstractWindow building) {
      this.cityId = cityId;
      this.slot = slot;
      this.building = building;
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      // Any other protocol id or error code does nothing here: no window opens and loading is not
      // hidden.
      if (task.protocolId == 15016 && task.errorCode == 1) {
         MapFieldPage page = new MapFieldPage(this.building);
         this.activity.windowManager.openWindow(page);
         this.activity.hideLoading();
      }

   }
}
