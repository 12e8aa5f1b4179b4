/*
 * Zero-step guide entry whose only work is in showDialog: it resets the guide when the build queue
 * is full or the city map has no building at 0,0. Otherwise it shows guide step 21, passing true
 * to showStep.
 */
package app.guide;

import app.game.Building;
import game.ui.building.BuildQueueManager;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class CityEnterAction extends GuideStep {

	public CityEnterAction(int unique) {
		super(unique);
		maxStep = 0;
		textId = R.string.G002600;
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
		Building building = GameActivity.instance.getSceneData().getCityMap().getBuildingAt(0, 0);
		BuildQueueManager manager = BuildQueueManager.getInstance();
		if (manager.isQueueFull() || building == null) {
			GuideView.getInstance().reset();
		}
		else {
			GuideStep step = GuideStepFactory.getInstance().createStep(21);
			GuideView.getInstance().showStep(step, true);
		}
	}
}
