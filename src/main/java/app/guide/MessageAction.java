/*
 * Zero-step guide entry whose showDialog goes straight to guide step 19, passing false to
 * showStep; its other overrides do nothing.
 */
package app.guide;

import com.belleria.war2victorylib.R;

public class MessageAction extends GuideStep {

	public MessageAction(int unique) {
		super(unique);
		maxStep = 0;
		textId = R.string.G003200;
	}

	@Override
	public void execute() {
	}

	@Override
	public int checkTrigger() {
		return 0;
	}

	@Override
	public void updateHintText() {
	}

	@Override
	public void showDialog() {
		GuideStep step = GuideStepFactory.getInstance().createStep(19);
		GuideView.getInstance().showStep(step, false);
	}
}
