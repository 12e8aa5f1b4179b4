/*
 * Six-step guide around one building. It taps the building, uses the second button of its action
 * menu and picks the first entry of the alliance help panel. It then confirms the resulting
 * dialog, opens the newbie task and claims its reward. checkTrigger focuses each step's target and
 * execute performs the action, while updateHintText sets the hint for the step just entered. Steps
 * 1 and 2 always report a hit; the other steps hit only when the right window, dialog or building
 * rank is present.
 */
package app.guide;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.BuildMenu;
import app.game.Building;
import app.alert.AlertContent;
import app.alert.GameAlertManager;
import game.ui.building.AllianceHelpPanel;
import app.ui.dialog.AlertDialog2;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.mission.ui.MissionDetailView;
import app.ui.window.AbstractWindow;

import java.util.Objects;

public class MapFocusGuideStep extends GuideStep {

	public final Building targetBuilding;

	public MapFocusGuideStep(int step, Building targetBuilding) {
		super(step);
		this.targetBuilding = targetBuilding;
		this.maxStep = 6;
		this.textId = R.string.G002400;
	}

	@Override
	public void execute() {
		switch (step) {
		case 1:
			targetBuilding.onTap(targetBuilding.model.subType);
			break;
		case 2:
			// Throws here if the city view has no build menu, before BuildMenu.activeBuilding is
			// read.
			Objects.requireNonNull(getMap());
			// The building comes from the static BuildMenu.activeBuilding, not from
			// targetBuilding, and the speed-up request is sent only for ranks 1 and 2.
			Building focus = BuildMenu.activeBuilding;
			switch (focus.model.rank) {
			case 1:
			case 2:
				focus.requestSpeedUp();
				break;
			}
			refreshView();
			break;
		case 3:
			AbstractWindow currentView = screen.getCurrentWindow();
			if (currentView instanceof AllianceHelpPanel) {
				AllianceHelpPanel talbestActivity = (AllianceHelpPanel) currentView;
				talbestActivity.clickItem(0);
			}
			break;
		case 4:
			AlertContent alert = GameAlertManager.getContent();
			// The primary action runs before the alert is hidden; if another alert type is
			// showing, nothing happens.
			if (alert instanceof AlertDialog2) {
				AlertDialog2 dialog = (AlertDialog2) alert;
				dialog.onPrimaryClick();
				GameAlertManager.hide();
			}
			break;
		case 5:
			BattleHud.getInstance().newbieTask.refresh();
			BattleHud.getInstance().newbieTask.showDetail();
			break;
		case 6:
			currentView = screen.getCurrentWindow();
			if (currentView instanceof MissionDetailView) {
				((MissionDetailView) currentView).claimReward();
				BattleHud.getInstance().newbieTask.refresh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showDialog() {
	}

	@Override
	public int checkTrigger() {
		switch (step) {
		case 1:
			focusOn(targetBuilding);
			return step;
		case 2:
			// Index 1 selects the second button when the menu has two or three action keys, or the
			// only button when it has one.
			focusOnTarget(targetBuilding, 1);
			return step;
		case 3:
			AbstractWindow currentView = screen.getCurrentWindow();
			if (currentView instanceof AllianceHelpPanel) {
				AllianceHelpPanel talbestActivity = (AllianceHelpPanel) currentView;
				// Scrolls the list back to its top on every check before measuring item 0, which
				// focusOnView refuses while its window position is negative.
				talbestActivity.contentView.scrollTo(0, 0);
				if (focusOnView(talbestActivity.getItemButton(0))) {
					placePanel(4);
					return step;
				}
			}
			break;
		case 4:
			if (GameAlertManager.isShowing) {
				AlertContent alert = GameAlertManager.getContent();
				if (alert instanceof AlertDialog2) {
					AlertDialog2 dialog = (AlertDialog2) alert;
					if (focusOnView(dialog.primaryButton.view)) {
						placePanel(2);
						return step;
					}
				}
			}
			break;
		case 5:
			// Step 5 waits until the target building reaches rank 3, and it restarts the HUD tip
			// animation on every check until the task view can be focused.
			if (targetBuilding.model.rank == 3) {
				BattleHud.getInstance().startNewbieTipAnim();
				if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
					placePanel(3);
					return step;
				}
			}
			break;
		case 6:
			currentView = screen.getCurrentWindow();
			if (currentView instanceof MissionDetailView) {
				if (focusOnView(((MissionDetailView) currentView).claimButton)) {
					placePanel(4);
					return step;
				}
			}
			break;
		default:
			break;
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		switch (step) {
		// This runs when advance moves step from 0 to 1, so the scene is switched and scrolled to
		// the building before step 1 first focuses it.
		case 1:
			BuildingQueueController.getInstance().setTab(0);
			if (GameActivity.instance.getCurrentScene().getType() != 0) {
				GameActivity.instance.showBattleView();
			}
			GameActivity.instance.getSceneData().getCityView().scrollToBuilding(targetBuilding);
			hintId = R.string.G002401;
			break;
		case 2:
			hintId = R.string.G002402;
			break;
		case 3:
			hintId = R.string.G002403;
			break;
		case 4:
			hintId = R.string.G002404;
			break;
		case 5:
			hintId = R.string.G004007;
			break;
		case 6:
			hintId = R.string.G004008;
			break;
		}
	}
}
