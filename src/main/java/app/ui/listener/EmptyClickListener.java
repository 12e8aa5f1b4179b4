/*
 * Click listener whose onClick does nothing, so a click on its view has no effect.
 */
package app.ui.listener;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class EmptyClickListener implements View.OnClickListener {
   public EmptyClickListener(GameActivity activity) {
   }

   @Override
   public void onClick(View view) {
   }
}
