/*
 * Four-stage guide step that takes the player from a city building, through the map, to starting
 * its upgrade in the level-up window. checkTrigger focuses the target of the current step and
 * returns the step number when it could, otherwise 0. updateHintText chooses the hint and, at step
 * 1, switches to the main scene and selects the building. execute runs the action for steps 1 to
 * 3. At step 4, once the city's rank is 1, the guide goes on to guide 24 or ends.
 */
package app.guide;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.Building;
import game.ui.building.BuildingLevelUpWindow;
import app.game.controller.BuildingQueueController;
import app.ui.window.AbstractWindow;

public class CityReturnStep extends GuideStep {
	
	public final Building city;
	
	public CityReturnStep(int id, Building building) {
		super(id);
		city = building;
		// execute has no action for step 4; that stage is handled only in checkTrigger, which
		// waits for rank 1.
		maxStep = 4;
		textId = R.string.G002300;
	}

	@Override
	public void execute() {
		if (step == 1) {
			city.onTap(city.model.subType);
		} else if (step == 2) {
			getMap().show();
		} else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingLevelUpWindow) {
				((BuildingLevelUpWindow) window).startBuild(false);
				// Runs only when the current window is the level-up window; after the build
				// starts, goBack leaves that window.
				screen.goBack();
			}
		}
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			BuildingQueueController.getInstance().setTab(0);
			if (GameActivity.instance.getCurrentScene().getType() != 0) {
				GameActivity.instance.showBattleView();
			}
			GameActivity.instance.getSceneData().getCityScene().selectBuilding(city);
			hintId = R.string.G002301;
		} else if (step == 2) {
			hintId = R.string.G002302;
		} else if (step == 3) {
			hintId = R.string.G002303;
		} else if (step == 4) {
			hintId = -1;
		}
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			focusOn(city);
			return step;
		}
		if (step == 2) {
			focusOnTarget(city, 1);
			return step;
		}
		if (step == 3) {
			// Step 3 returns 0 while the activity is loading or when the current window is not a
			// level-up window whose build button can be focused.
			if (!GameActivity.instance.isLoading) {
				refreshView();
				AbstractWindow window = screen.getCurrentWindow();
				if (window instanceof BuildingLevelUpWindow && focusOnView(((BuildingLevelUpWindow) window).buildButton)) {
					placePanel(4);
					return step;
				}
			}
		} else if (step == 4 && city.model.rank == 1) {
			// continue with guide 24 when the city event is present, otherwise end the guide
			if (GameActivity.instance.getSceneData().getCityScene().findEvent(10, 2) != null) {
				// Passing true shows guide 24 at once in place of this step.
				GuideView.getInstance().showStep(GuideStepFactory.getInstance().createStep(24), true);
			} else {
				GuideView.getInstance().reset();
			}
		}
		return 0;
	}

	@Override
	public void showDialog() {
	}
}
