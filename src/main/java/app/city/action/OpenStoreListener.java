/*
 * Callback created by CityActionHandler for tile type 10. On the 15018 reply it opens
 * OccupiedZoneDialog2 over the owner's building without checking errorCode.
 */
package app.city.action;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.map.zone.OccupiedZoneDialog2;
import com.belleria.war2victory.activity.GameActivity;

public class OpenStoreListener implements RequestCallback {
   public final CityActionHandler owner;

   public OpenStoreListener(CityActionHandler owner) {
      this.owner = owner;
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      if (task.protocolId == 15018) {
         OccupiedZoneDialog2 dialog = new OccupiedZoneDialog2(this.owner.building);
         GameActivity.instance.windowManager.openWindow(dialog);
      }

   }
}
