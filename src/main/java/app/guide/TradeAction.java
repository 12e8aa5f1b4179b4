/*
 * Six-step guide through a fast build with alliance help on one building: tap it, highlight the
 * map, start a build with startBuild(true), click the first help item, then start the newbie task
 * and claim its reward. checkTrigger focuses the view each step needs and returns that step
 * number. It returns 0 while the activity is loading or while the needed window is not current.
 * execute acts on the same window type for the same step.
 */
package app.guide;

import android.view.View;
import android.widget.Button;

import app.game.Building;
import game.ui.building.AllianceHelpPanel;
import game.ui.building.BuildingLevelUpWindow;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.mission.ui.MissionDetailView;
import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class TradeAction extends GuideStep {

	public final Building target;

	public TradeAction(int unique, Building building) {
		super(unique);
		target = building;
		maxStep = 6;
		textId = R.string.G000400;
	}

	@Override
	public void execute() {
		if (step == 1) {
			target.onTap(target.model.subType);
		}
		else if (step == 2) {
			getMap().highlight();
			refreshView();
		}
		else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingLevelUpWindow) {
				BuildingLevelUpWindow buildingLevelUpWindow = (BuildingLevelUpWindow) window;

				// Clears BuildingSpeedPanel's static stretchList flag before the build starts;
				// step 4 then looks for an AllianceHelpPanel as the current window.
				BuildingSpeedPanel.stretchList = false;
				buildingLevelUpWindow.startBuild(true);
			}
		}
		else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof AllianceHelpPanel) {
				AllianceHelpPanel buildingSpeedPanel = (AllianceHelpPanel) window;
				// Clicks item 0, the same item whose button checkTrigger focused through
				// getItemButton(0).
				buildingSpeedPanel.clickItem(0);
			}
		}
		else if (step == 5) {
			BattleHud.getInstance().newbieTask.reset();
			BattleHud.getInstance().newbieTask.start();
		}
		else if (step == 6) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				MissionDetailView view = (MissionDetailView) window;
				view.claimReward();
				BattleHud.getInstance().newbieTask.reset();
			}
		}
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			focusOn(target);
			return step;
		}
		else if (step == 2) {
			focusOnTarget(target, 1);
			placePanel(3);
			return step;
		}
		else if (step == 3) {
			// Steps 3 and 4 return 0 while the activity is loading, before they look at the
			// current window at all.
			if (GameActivity.instance.isLoading) {
				return 0;
			}
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingLevelUpWindow) {
				BuildingLevelUpWindow buildingLevelUpWindow = (BuildingLevelUpWindow) window;
				Button button = buildingLevelUpWindow.fastBuildButton;
				// A fast-build button that is present but disabled calls finish() and falls
				// through to return 0; a null button skips finish and goes to focusOnView.
				if (button != null && !button.isEnabled()) {
					finish();
				}
				else if (focusOnView(button)) {
					placePanel(4);
					return step;
				}
			}
		}
		else if (step == 4) {
			if (GameActivity.instance.isLoading) {
				return 0;
			}
			AbstractWindow window = screen.getCurrentWindow();
			// Stays null unless an AllianceHelpPanel is current; the step is returned only when
			// focusOnView reports true.
			View buttonView = null;
			if (window instanceof AllianceHelpPanel) {
				AllianceHelpPanel buildingSpeedPanel = (AllianceHelpPanel) window;
				buttonView = buildingSpeedPanel.getItemButton(0);
			}
			if (focusOnView(buttonView)) {
				placePanel(4);
				return step;
			}
		}
		else if (step == 5) {
			BattleHud.getInstance().startNewbieTipAnim();
			View view = BattleHud.getInstance().newbieTask.itemView;
			if (focusOnView(view)) {
				placePanel(3);
				return step;
			}
		}
		else if (step == 6) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				MissionDetailView detailView = (MissionDetailView) window;
				View view = detailView.claimButton;
				if (focusOnView(view)) {
					placePanel(4);
					return step;
				}
			}
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			// Step 1's hint update also sets queue tab 0, switches to the battle view when the
			// scene type is not 0, and selects the target on the city map.
			BuildingQueueController controller = BuildingQueueController.getInstance();
			controller.setTab(0);

			if (GameActivity.instance.getCurrentScene().getType() != 0) {
				GameActivity.instance.showBattleView();
			}
			GameActivity.instance.getSceneData().getCityMap().selectBuilding(target);
			hintId = R.string.G000401;
		}
		else if (step == 2) {
			hintId = R.string.G000402;
		}
		else if (step == 3) {
			hintId = R.string.G002402;
		}
		else if (step == 4) {
			hintId = R.string.G002403;
		}
		else if (step == 5) {
			hintId = R.string.G000308;
		}
		else if (step == 6) {
			hintId = R.string.G000309;
		}
	}

	@Override
	public void showDialog() {
	}
}
