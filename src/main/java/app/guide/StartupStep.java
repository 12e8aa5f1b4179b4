/*
 * Two-step guide that points at tips 1 and 2 of the HUD tip panel and then switches to the
 * alliance view and the world view. checkTrigger returns the step when that step's tip could be
 * focused, otherwise 0.
 */
package app.guide;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;

public class StartupStep extends GuideStep {
	
	public StartupStep(int step) {
		super(step);
		maxStep = 2;
		textId = R.string.G002000;
	}

	@Override
	public void execute() {
		if (step == 1) {
			GameActivity.instance.showAllianceView();
		} else if (step == 2) {
			GameActivity.instance.showWorldView();
		}
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			hintId = R.string.nv01s114;
		} else if (step == 2) {
			hintId = R.string.G002001;
		}
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			// Each step focuses the tip whose index equals the step and places the panel at 4.
			if (focusOnView(BattleHud.getInstance().tipPanel.getTip(1))) {
				placePanel(4);
				return step;
			}
		} else if (step == 2 && focusOnView(BattleHud.getInstance().tipPanel.getTip(2))) {
			placePanel(4);
			return step;
		}
		return 0;
	}

	@Override
	public void showDialog() {
	}
}
