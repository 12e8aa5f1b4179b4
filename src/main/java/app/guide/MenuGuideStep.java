/*
 * One-step guide that highlights the first button of the HUD tip panel, and whose execute shows
 * the battle view at step 1. With maxStep 0, the first advance call moves step to 1 and marks the
 * guide done. showDialog chains to guide 34 through the step factory.
 */
package app.guide;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;

public class MenuGuideStep extends GuideStep {

	public MenuGuideStep(int step) {
		super(step);
		this.maxStep = 0;
		this.textId = R.string.G003100;
	}

	@Override
	public void execute() {
		if (step == 1) {
			GameActivity.instance.showBattleView();
		}
	}

	@Override
	public void showDialog() {
		GuideView.getInstance().showStep(GuideStepFactory.getInstance().createStep(34), true);
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			View item = BattleHud.getInstance().tipPanel.getButton(0);
			if (focusOnView(item)) {
				placePanel(1);
				return step;
			}
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			hintId = R.string.G003101;
		}
	}
}
