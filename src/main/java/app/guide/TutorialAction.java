/*
 * One-step entry in which, on step 1, checkTrigger shows guide step 1 and returns 0. Unlike
 * HintAction and PromptAction, it leaves active unchanged. Its restart finishes this step, clears
 * BattleGuideStep.extended and shows step 22.
 */
package app.guide;

import com.belleria.war2victorylib.R;

public class TutorialAction extends GuideStep {

	public TutorialAction(int unique) {
		super(unique);
		maxStep = 1;
		textId = R.string.nv01s120;
	}

	@Override
	public void restart() {
		finish();
		BattleGuideStep.extended = false;
		GuideStep step = GuideStepFactory.getInstance().createStep(22);
		GuideView.getInstance().showStep(step, false);
	}

	@Override
	public void execute() {
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			GuideStep s = GuideStepFactory.getInstance().createStep(1);
			GuideView.getInstance().showStep(s, false);
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			hintId = -1;
		}
	}

	@Override
	public void showDialog() {
	}
}
