/*
 * One-step entry that starts inactive: on step 1, checkTrigger shows guide step 42 and returns 0,
 * and updateHintText clears the hint by setting hintId to -1.
 */
package app.guide;

import com.belleria.war2victorylib.R;

public class HintAction extends GuideStep {

	public HintAction(int unique) {
		super(unique);
		maxStep = 1;
		textId = R.string.nv01s119;
		active = false;
	}

	@Override
	public void execute() {
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			GuideStep s = GuideStepFactory.getInstance().createStep(42);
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
