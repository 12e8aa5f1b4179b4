/*
 * Touch listener that returns true for every event, whatever it is, so each touch on its view is
 * marked as consumed.
 */
package app.ui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class ConsumingTouchListenerB implements View.OnTouchListener {
   public ConsumingTouchListenerB(GameActivity activity) {
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return true;
   }
}
