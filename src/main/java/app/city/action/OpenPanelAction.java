/*
 * Callback that opens FieldEnterPanel over building and hides loading once a 15011 reply arrives
 * with errorCode 1.
 */
package app.city.action;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.map.zone.FieldEnterPanel;
import app.ui.window.AbstractWindow;

public class OpenPanelAction extends BaseHandler {
   public final int cityId;
   public final int slot;
   public final AbstractWindow building;

   public OpenPanelAction(int cityId, int slot, AbstractWindow building) {
      this.cityId = cityId;
      this.slot = slot;
      this.building = building;
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      // Any other protocol id or error code does nothing here: no window opens and loading is not
      // hidden.
      if (task.protocolId == 15011 && task.errorCode == 1) {
         FieldEnterPanel panel = new FieldEnterPanel(this.building);
         this.activity.windowManager.openWindow(panel);
         this.activity.hideLoading();
      }

   }
}
