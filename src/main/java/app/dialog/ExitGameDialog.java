/*
 * Builds the body of a confirmation alert for leaving the game. It has a scrolling message, red
 * leave buttons and a green stay button, and each button gets its own click listener and sound
 * type. The showLogout flag chosen at construction decides whether a third button,
 * logout-and-leave, is offered and whether layoutMode is set to 2. Without that flag the inherited
 * layoutMode is left unchanged. The buttons are added to the list in the order the alert should
 * show them.
 */
package app.dialog;

import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.AlertButtonView;
import app.alert.AlertClickListener;
import app.alert.AlertContent;
import app.image.request.ServerConfig;

import java.util.ArrayList;

public class ExitGameDialog extends AlertContent {

	/**
	 * Only read in the constructor, where the buttons list is built once, so changing it
	 * afterwards does not add or remove the logout button.
	 */
	public boolean showLogout = false;
    public final AlertButtonView stayButton;
    public final AlertButtonView leaveButton;
    public final AlertButtonView logoutButton;
    public final TextView messageView;

	public ExitGameDialog(boolean showLogout) {
		this.showLogout = showLogout;
		buttons = new ArrayList<>();
        // Inflated against GameActivity.instance, so that static must already be set when this
        // dialog is constructed.
        contentView = View.inflate(GameActivity.instance, R.layout.alert_infoalert_content, null);
        messageView = contentView.findViewById(R.id.infoalert_text);
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        messageView.setText(R.string.exit_game);

        // 游戏内退出
        leaveButton = new AlertButtonView(GameActivity.instance, R.layout.alert_button_red);
        leaveButton.setButtonText(R.string.exit_game_leave);
        // Leaving restarts the game through the activity instead of ending the process.
        AlertClickListener l = new AlertClickListener() {

			@Override
			public void onClick() {
				GameActivity.instance.restartGame();
			}
		};
		leaveButton.soundType = 0;
		leaveButton.clickListener = l;

		// 注销退出
		logoutButton = new AlertButtonView(GameActivity.instance, R.layout.alert_button_red);
        logoutButton.setButtonText(R.string.exit_game_logout_leave);
        l = new AlertClickListener() {

			@Override
			public void onClick() {
				// Logs out through the game engine first and then restarts, so the restart begins
				// from a logged-out state.
				GameActivity.instance.gameEngine.logout();
				String gateway = ServerConfig.gateway;
				GameActivity.instance.restartGame();
			}
		};
		logoutButton.soundType = 0;
		logoutButton.clickListener = l;

		// 留下继续
		stayButton = new AlertButtonView(GameActivity.instance, R.layout.alert_button_green);
        stayButton.setButtonText(R.string.exit_game_stay);
        // Empty handler: staying performs no action of its own.
        l = new AlertClickListener() {

			@Override
			public void onClick() {
			}
		};
		// The green stay button uses sound type 1, while both exit buttons use 0.
		stayButton.soundType = 1;
		stayButton.clickListener = l;

		// With logout the order is leave, logout, stay. Without it the order is leave, stay, and
		// logoutButton is built but never added.
		if (this.showLogout) {
			buttons.add(leaveButton);
			buttons.add(logoutButton);
			buttons.add(stayButton);
			layoutMode = 2;
		}
		else {
			buttons.add(leaveButton);
			buttons.add(stayButton);
		}
	}
}
