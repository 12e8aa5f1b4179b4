/*
 * Button controller that acts as its own click listener. Each click plays a sound, resets the
 * background to the plain selector and sends a request through a new RequestHandler. As an
 * animation listener it makes the button visible or invisible from visible once an animation ends.
 */
package app.menu;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.belleria.war2victorylib.R;

import app.battle.handler.RequestHandler;
import app.ui.util.GameUiUtils;

public class SimpleButtonController implements Animation.AnimationListener, View.OnClickListener {

	public ImageButton button;

	public boolean visible = true;

	public SimpleButtonController(ImageButton button) {
		this.button = button;
		button.setOnClickListener(this);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (this.visible) {
			this.button.setVisibility(View.VISIBLE);
		} else {
			this.button.setVisibility(View.INVISIBLE);
		}
		this.button.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onClick(View v) {
		GameUiUtils.playButtonSound((byte)0);
		button.setBackgroundResource(R.drawable.button_menu_item_selector);
		
		// A new handler is created for each click, so repeated clicks send repeated requests.
		new RequestHandler().sendRequest();
	}
	
}
