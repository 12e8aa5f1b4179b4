/*
 * Returns true for every touch, so each event counts as consumed and goes no further.
 */
package app.game.controller;

import android.view.MotionEvent;
import android.view.View;

public class ConsumeTouchListener implements View.OnTouchListener {

	public ConsumeTouchListener(BuildingQueueController controller) {
	}

	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
