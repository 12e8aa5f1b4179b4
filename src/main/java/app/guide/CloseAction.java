/*
 * Zero-step guide entry whose showDialog only resets the GuideView; execute, checkTrigger and
 * updateHintText do nothing.
 */
package app.guide;

import com.belleria.war2victorylib.R;

public class CloseAction extends GuideStep {

	public CloseAction(int unique) {
		super(unique);
		maxStep = 0;
		textId = R.string.G002900;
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
		GuideView.getInstance().reset();
	}
}
