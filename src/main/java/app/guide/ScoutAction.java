/*
 * Zero-step entry that acts only in showDialog: it resets the GuideView when the build queue is
 * full or the city map has no building at 0,0. Otherwise it shows guide step 1, passing false to
 * showStep.
 */
package app.guide;

import game.ui.building.BuildQueueManager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class ScoutAction extends GuideStep {

	public ScoutAction(int unique) {
		super(unique);
		maxStep = 0;
		textId = R.string.G003500;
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
		BuildQueueManager manager = BuildQueueManager.getInstance();
		if (manager.isQueueFull() || GameActivity.instance.getSceneData().getCityMap().getBuildingAt(0, 0) == null) {
			GuideView.getInstance().reset();
		}
		else {
			GuideStep step = GuideStepFactory.getInstance().createStep(1);
			GuideView.getInstance().showStep(step, false);
		}
	}
}
