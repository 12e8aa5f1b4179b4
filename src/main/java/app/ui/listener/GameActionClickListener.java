/*
 * On click, hides the current game alert, then restarts the game through the shared GameActivity
 * instance rather than the constructor argument.
 */
package app.ui.listener;

import android.view.View;

import app.alert.GameAlertManager;

import com.belleria.war2victory.activity.GameActivity;

public class GameActionClickListener implements View.OnClickListener {
   public GameActionClickListener(GameActivity activity) {
   }

   @Override
   public void onClick(View view) {
      GameAlertManager.hide();
      GameActivity.instance.restartGame();
   }
}
