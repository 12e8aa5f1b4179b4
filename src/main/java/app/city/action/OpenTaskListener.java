/*
 * Callback created by CityActionHandler for tile type 5 with flag bit 32 set. On the 15016 reply
 * it opens FieldTileInfo over the owner's building without checking errorCode.
 */
package app.city.action;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.map.zone.FieldTileInfo;
import com.belleria.war2victory.activity.GameActivity;

public class OpenTaskListener implements RequestCallback {
   public final CityActionHandler owner;

   public OpenTaskListener(CityActionHandler owner) {
      this.owner = owner;
   }

   @Override
   public void onTaskComplete(RequestTask task) {
      if (task.protocolId == 15016) {
         FieldTileInfo tileInfo = new FieldTileInfo(this.owner.building);
         GameActivity.instance.windowManager.openWindow(tileInfo);
      }

   }
}
