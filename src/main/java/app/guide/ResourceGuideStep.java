/*
 * Highlights the second button of the HUD tip panel, and executing step 1 opens the alliance view.
 * Moving to step 2 sets no hint. Instead it immediately shows guide 33 through GuideView, passing
 * false where other callers pass true.
 */
package app.guide;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;

public class ResourceGuideStep extends GuideStep {

	public ResourceGuideStep(int step) {
		super(step);
		this.maxStep = 2;
		this.textId = R.string.G003000;
	}

	@Override
	public void execute() {
		if (step == 1) {
			GameActivity.instance.showAllianceView();
		}
	}

	@Override
	public void showDialog() {
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			// Only step 1 has a focus target; at any other step the check returns 0.
			View item = BattleHud.getInstance().tipPanel.getButton(1);
			if (focusOnView(item)) {
				placePanel(1);
				return step;
			}
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		switch (step) {
		case 1:
			hintId = R.string.G003001;
			break;
		case 2:
			GuideView.getInstance().showStep(GuideStepFactory.getInstance().createStep(33), false);
			break;
		}
	}
}
