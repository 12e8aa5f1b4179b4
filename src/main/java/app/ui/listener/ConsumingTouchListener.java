/*
 * Touch listener that returns true for every event, so each touch on its view is marked as
 * consumed.
 */
package app.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class ConsumingTouchListener implements View.OnTouchListener {
   public ConsumingTouchListener(GameActivity activity) {
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return true;
   }
}
