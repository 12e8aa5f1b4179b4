/*
 * Three-step guide toward the name field: the task panel's head button sends a
 * ShowBlacklistRequest, then the info tab in PlayerInfoGroup is focused, then either the
 * random-name button or the name input in PlayerNameTab. Both execute and checkTrigger read the
 * config at session slot 6. If state or locked is 1, the random button is used; otherwise the text
 * input is used, with the soft keyboard. checkTrigger returns the step only when the expected
 * window is current and focusOnView succeeds.
 */
package app.guide;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import app.image.request.GameSession;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.battle.hud.BattleHud;
import app.blacklist.PlayerInfoGroup;
import app.blacklist.PlayerNameTab;
import app.blacklist.ShowBlacklistRequest;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class InputFocusAction extends GuideStep {

	public InputFocusAction(int unique) {
		super(unique);
		maxStep = 3;
		textId = R.string.G002700;
	}

	@Override
	public void execute() {
		if (step == 1) {
			new ShowBlacklistRequest().send();
		}
		else if (step == 2) {
			PlayerInfoGroup group = (PlayerInfoGroup) screen.getCurrentWindow();
			group.infoTab.focusInput();
		}
		else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof PlayerNameTab) {
				PlayerNameTab nameTab = (PlayerNameTab) window;
				TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE.get(6);
				// Uses the same test as checkTrigger, so the action lands on the view that was
				// highlighted; with state or locked at 1, the button is clicked instead of typing.
				if (config.state == 1 || config.locked == 1) {
					ImageButton button = nameTab.randomButton;
					if (button != null) {
						button.requestFocus();
						button.performClick();
					}
				}
				else {
					EditText inputText = nameTab.nameInput;
					if (inputText != null) {
						inputText.requestFocus();

						// Opens the soft keyboard on the focused input through the system
						// InputMethodManager, with flags 0, before clicking it.
						InputMethodManager imm = (InputMethodManager) GameActivity.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(inputText, 0);
						inputText.performClick();
					}
				}
			}
		}
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			// Step 1 highlights the head button of the battle HUD's task panel; execute then sends
			// the blacklist request.
			View view = BattleHud.getInstance().taskPanel.headButton;
			if (focusOnView(view)) {
				placePanel(0);
				return step;
			}
		}
		else if (step == 2) {
			// This needs the same PlayerInfoGroup window as execute; any other window yields null
			// here.
			AbstractWindow current = screen.getCurrentWindow();
			PlayerInfoGroup group = current instanceof PlayerInfoGroup ? (PlayerInfoGroup) current : null;
			if (group != null) {
				View view = group.infoTab.button;
				if (focusOnView(view)) {
					placePanel(2);
					return step;
				}
			}
		}
		else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof PlayerNameTab) {
				PlayerNameTab nameTab = (PlayerNameTab) window;
				View view;
				TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE.get(6);
				// Picks the view to highlight by the same rule execute uses, so the highlight and
				// the action agree.
				if (config.state == 1 || config.locked == 1) {
					view = nameTab.randomButton;
				}
				else {
					view = nameTab.nameInput;
				}
				if (focusOnView(view)) {
					placePanel(2);
					return step;
				}
			}
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			hintId = R.string.G002703;
		}
		else if (step == 2) {
			hintId = R.string.G002704;
		}
		else if (step == 3) {
			hintId = R.string.G002705;
		}
	}

	@Override
	public void showDialog() {
	}
}
