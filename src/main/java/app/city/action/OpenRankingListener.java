/*
 * Callback created by CityActionHandler for tile type 0 with flag bit 32 set. On the 15011 reply
 * it opens ZoneDetailView over the owner's building without checking errorCode.
 */
package app.city.action;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.map.zone.ZoneDetailView;
import com.belleria.war2victory.activity.GameActivity;

public class OpenRankingListener implements RequestCallback {
   public final CityActionHandler owner;

   public OpenRankingListener(CityActionHandler owner) {
      this.owner = owner;
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      if (task.protocolId == 15011) {
         ZoneDetailView view = new ZoneDetailView(this.owner.building);
         GameActivity.instance.windowManager.openWindow(view);
      }

   }
}
