/*
 * Shows a message with two buttons and cannot be dismissed. The primary button calls the engine's
 * exitGame, and the secondary hides the loading indicator and restarts the game.
 */
package app.dialog;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.dialog.AlertDialog2;

public class MessageDialog extends AlertDialog2 {

    public MessageDialog(String content) {
		super(GameActivity.instance);
		messageView.setText(content);

		setPrimaryButtonText(R.string.S10470);
		setSecondaryButtonText(R.string.exit_game_str);
		// With dismissing off, the user has to choose one of the two buttons.
		dismissable = false;
	}

	@Override
	public void onPrimaryClick() {
		GameActivity.instance.gameEngine.exitGame();
	}

	@Override
	public void onSecondaryClick() {
		GameActivity.instance.hideLoading();
		GameActivity.instance.restartGame();
	}
}
