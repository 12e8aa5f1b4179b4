/*
 * Shows an alert with a fixed string-resource message; pressing the primary button sends a request
 * through a new RequestHandler.
 */
package game.ui.building;

import android.content.Context;

import com.belleria.war2victorylib.R;

import app.battle.handler.RequestHandler;
import app.ui.dialog.AlertDialog2;

public class BuildingNoticeWindow extends AlertDialog2 {
   public BuildingNoticeWindow(Context context) {
      super(context);
      messageView.setText(R.string.S120);
   }

   @Override
   public void onPrimaryClick() {
      new RequestHandler().sendRequest();
   }
}
