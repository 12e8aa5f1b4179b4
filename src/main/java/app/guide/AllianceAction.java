/*
 * Walks the player through a five-step guide around one building: switch to the battle view, tap
 * the building, highlight the map, start a build in the level-up window, then hand over to guide
 * step 43. For each step, checkTrigger places the focus and the panel and returns the step number,
 * or 0 while the needed window is not current. execute performs that step's action, and
 * updateHintText picks its hint string.
 */
package app.guide;

import android.view.View;

import app.game.Building;
import game.ui.building.BuildingLevelUpWindow;
import app.game.controller.BuildingQueueController;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class AllianceAction extends GuideStep {

	public final Building target;

	public AllianceAction(int unique, Building building) {
		super(unique);
		target = building;
		maxStep = 5;
		textId = R.string.G000300;
	}

	@Override
	public void execute() {
		if (step == 1) {
			GameActivity.instance.showBattleView();
		}
		else if (step == 2) {
			target.onTap(target.model.subType);
		}
		else if (step == 3) {
			getMap().highlight();
		}
		else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingLevelUpWindow) {
				BuildingLevelUpWindow buildingLevelUpWindow = (BuildingLevelUpWindow) window;
				// Passes false to startBuild, unlike TradeAction, which passes true; the level-up
				// window is then popped off the screen.
				buildingLevelUpWindow.startBuild(false);
				screen.popWindow();
			}
		}
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			// Step 1 focuses the building at cell 27,4 of the battle map, not the target building.
			Building building = GameActivity.instance.getSceneData().getBattleMap().getBuildingAt(27, 4);
			focusOn(building);
			return step;
		}
		else if (step == 2) {
			focusOn(target);
			return step;
		}
		else if (step == 3) {
			focusOnTarget(target, 1);
			placePanel(3);
			return step;
		}
		else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingLevelUpWindow) {
				BuildingLevelUpWindow buildingLevelUpWindow = (BuildingLevelUpWindow) window;
				View view = buildingLevelUpWindow.buildButton;
				if (focusOnView(view)) {
					placePanel(4);
					return step;
				}
			}
		}
		else if (step == 5) {
			// Step 5 places no focus; it sets the shared extended flag, shows step 43 and falls
			// through to return 0.
			BattleGuideStep.extended = true;
			GuideStep step = GuideStepFactory.getInstance().createStep(43);
			GuideView.getInstance().showStep(step, false);
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			hintId = R.string.G000301;
		}
		else if (step == 2) {
			BuildingQueueController controller = BuildingQueueController.getInstance();
			controller.setTab(0);

			if (GameActivity.instance.getCurrentScene().getType() != 0) {
				GameActivity.instance.showBattleView();
			}
			GameActivity.instance.getSceneData().getCityMap().selectBuilding(target);
			hintId = R.string.G000302;
		}
		else if (step == 3) {
			hintId = R.string.G000303;
		}
		else if (step == 4) {
			hintId = R.string.G000304;
		}
		else if (step == 5) {
			hintId = -1;
		}
	}

	@Override
	public void showDialog() {
	}
}
