/*
 * On click, hides the current game alert and opens the system Wi-Fi settings screen through the
 * standard settings intent action.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import app.alert.GameAlertManager;

import com.belleria.war2victory.activity.GameActivity;

public class WifiSettingsClickListener implements View.OnClickListener {
   public WifiSettingsClickListener(GameActivity activity) {
   }

   @Override
   public void onClick(View view) {
      GameAlertManager.hide();
      GameActivity.instance.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
   }
}
