/*
 * Click listener with an empty onClick, so clicks on its view are accepted and ignored.
 */
package app.ui.listener;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class NoOpClickListener implements View.OnClickListener {
   public NoOpClickListener(GameActivity activity) {
   }

   @Override
   public void onClick(View view) {
   }
}
