/*
 * Seven-stage guide step that leads the player from an army building to the formation page,
 * through appointing an officer and leaving the window, then through starting and claiming a
 * newbie task. checkTrigger focuses each step's target and returns the step when it can, 0 when it
 * cannot, and -1 in one case at step 4. Most steps check the type of the current window before
 * they act, so nothing happens while a different window is on top. updateHintText selects the
 * building and changes scene at step 1.
 */
package app.guide;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.Building;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.mission.ui.MissionDetailView;
import app.ui.formation.FormationTabsPage;
import app.ui.officer.panel.PanelHost;
import app.officer.points.OfficerInfoPanel;
import app.ui.window.AbstractWindow;

public class MarchStep extends GuideStep {
	
	public final Building army;
	
	public MarchStep(int id, Building building) {
		super(id);
		army = building;
		// Steps: 1 tap the building, 2 hide the map, 3 choose the first officer tab, 4 send the
		// appointment, 5 go back, 6 restart the newbie task, 7 claim its reward.
		maxStep = 7;
		textId = R.string.G000800;
	}
	
	@Override
	public void execute() {
		if (step == 1) {
			army.onTap(army.model.subType);
		} else if (step == 2) {
			// Here the map is hidden and the guide view refreshed, where CityReturnStep shows the
			// map at its own step 2.
			getMap().hide();
			refreshView();
		} else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof FormationTabsPage) {
				((FormationTabsPage) window).officerPage.selectTab(0);
			}
		} else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof PanelHost) {
				((PanelHost) window).officerPanel.sendAppoint();
			}
		} else if (step == 5) {
			// Goes back only while a window is open, so nothing happens when none is shown.
			if (screen.getCurrentWindow() != null) {
				screen.goBack();
			}
        } else if (step == 6) {
        	// Reset comes before start, the same order TutorialStep uses at its step 3.
        	BattleHud.getInstance().newbieTask.reset();
			BattleHud.getInstance().newbieTask.start();
		} else if (step == 7) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				((MissionDetailView) window).claimReward();
				BattleHud.getInstance().newbieTask.reset();
			}
		}
	}
	
	@Override
	public void updateHintText() {
		if (step == 1) {
			if (GameActivity.instance.getCurrentScene().getType() != 0) {
				GameActivity.instance.showBattleView();
			}
			BuildingQueueController.getInstance().setTab(0);
			GameActivity.instance.getSceneData().getCityScene().selectBuilding(army);
			hintId = R.string.G000801;
		} else if (step == 2) {
			hintId = R.string.G000802;
		} else if (step == 3) {
			hintId = R.string.G000803;
		} else if (step == 4) {
			hintId = R.string.G000804;
		} else if (step == 5) {
			hintId = R.string.S50005;
		} else if (step == 6) {
			hintId = R.string.G000308;
		} else if (step == 7) {
			hintId = R.string.G000309;
		}
	}
	
	@Override
	public int checkTrigger() {
		if (step == 1) {
			focusOn(army);
			return step;
		}
		if (step == 2) {
			// Focuses target index 0 of the building, where CityReturnStep uses index 1.
			focusOnTarget(army, 0);
			return step;
		}
		if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof FormationTabsPage && focusOnView(((FormationTabsPage) window).officerPage.firstView)) {
				placePanel(2);
				return step;
			}
		} else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof PanelHost) {
				OfficerInfoPanel panel = ((PanelHost) window).officerPanel;
				// A panel position other than 0 gives -1, a third result besides the step number
				// and 0.
				if (panel.position != 0) {
					return -1;
				}
				if (focusOnView(panel.mayorButton)) {
					placePanel(0);
					return step;
				}
			}
		} else if (step == 5) {
			// Step 5 needs loading to be finished, a window to be open and the screen's back
			// button to be focusable.
			if (!GameActivity.instance.isLoading &&
					screen.getCurrentWindow() != null &&
					focusOnView(screen.backButton)) {
				placePanel(1);
				return step;
			}
		} else if (step == 6) {
            // The tip animation starts on every check, whether or not focusing then succeeds.
            BattleHud.getInstance().startNewbieTipAnim();
			if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
				placePanel(3);
				return step;
			}
		} else if (step == 7) {
			AbstractWindow window = screen.getCurrentWindow();
			// Step 7 shows only while a mission detail view is current and its claim button can be
			// focused.
			if (window instanceof MissionDetailView && focusOnView(((MissionDetailView) window).claimButton)) {
				placePanel(4);
				return step;
			}
		}
		return 0;
	}
	
	@Override
	public void showDialog() {
	}
}
