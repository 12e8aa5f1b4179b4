/*
 * Controller for a button that opens a screen. A click plays a sound, resets the background, shows
 * loading, zeroes the count on the 1050 settings task and sends ids 2001 and 1050 through the
 * dispatcher of a new ScreenOpenHandler. After an animation ends, the button's visibility follows
 * visible. The task for id 6 is fetched once at construction and kept in config.
 */
package app.menu;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.handler.ScreenOpenHandler;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.image.request.GameSession;
import app.net.game.SettingsData;
import app.ui.util.GameUiUtils;

public class MenuButtonController implements Animation.AnimationListener {

	public TorvaNorConfig config;
	public ImageButton button;
	public boolean visible = true;

	public MenuButtonController(ImageButton button) {
		config = (TorvaNorConfig) GameSession.INSTANCE.createTask(6);
		this.button = button;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte)0);
				MenuButtonController.this.button.setBackgroundResource(R.drawable.button_menu_item_selector);
				BaseHandler handler = new ScreenOpenHandler();
				handler.activity.showLoading();
				SettingsData gameOn = (SettingsData) GameSession.INSTANCE.createTask(1050);
				// The count is zeroed before the request is sent, so each click starts from 0.
				gameOn.count = 0;
				// The new handler is passed in as well, along with the flag false and both ids.
				handler.dispatcher.sendIdsWithFlag(false, handler, 2001, 1050);
			}
		});
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (visible) {
			button.setVisibility(View.VISIBLE);
		}
		else {
			button.setVisibility(View.INVISIBLE);
		}
		button.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
