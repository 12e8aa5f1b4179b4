/*
 * Closes the phone drop-down when a touch lands outside it, and returns false so the popup still
 * handles every touch itself.
 */
package app.login.dialog;

import android.view.MotionEvent;
import android.view.View;

public class PopupTouchListener2 implements View.OnTouchListener{

	public final PhoneLoginPanel owner;
	
	public PopupTouchListener2(PhoneLoginPanel owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.phonePopup.dismiss();
		}
		return false;
	}

}
