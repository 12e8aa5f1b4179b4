/*
 * Click listener that restarts the game on the activity passed in at construction whenever its
 * view is clicked.
 */
package app.ui.listener;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class ActivityClickListener implements View.OnClickListener {
   public final GameActivity activity;

   public ActivityClickListener(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      this.activity.restartGame();
   }
}
