/*
 * Eight-step tutorial on the battle scene. The player taps the building, chooses the building-list
 * entry addressed by 14, confirms, taps the building again and speeds up its construction. The
 * guide then presses the help button in the help panel, opens the newbie task and claims its
 * reward. showDialog here resets the guide view, and execute calls it when step 5 finds no map.
 * The overridden methods branch on the same step value; step 2 delays its highlight with attempts.
 */
package app.guide;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import app.game.Building;
import app.game.BuildMenu;
import app.ui.window.AbstractWindow;
import game.ui.building.AllianceHelpPanel;
import game.ui.building.BuildingListPage;
import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.ui.dialog.MessageAlertDialog;
import app.battle.hud.BattleHud;
import app.mission.ui.MissionDetailView;
import app.game.controller.BuildingQueueController;

public class SiegeGuideStep extends GuideStep {
	/**
	 * Building the guide centres on and taps in steps 1 and 4.
	 */
	public final Building target;
	
	/**
	 * Checks spent waiting in step 2; set back to 0 once the wait ends.
	 */
	public int attempts;
	
	public SiegeGuideStep(int step, Building target) {
		super(step);
		this.attempts = 0;
		this.target = target;
		maxStep = 8;
		textId = R.string.G002100;
	}
	
	@Override
	public void execute() {
		if (step == 1) {
			target.onTap(target.model.subType);
		} else if (step == 2) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage)
				((BuildingListPage) window).showDemolishConfirm(14);
		} else if (step == 3) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				((MessageAlertDialog)alert).onPrimaryClick();
				GameAlertManager.hide();
			}
		} else if (step == 4) {
			target.onTap(target.model.subType);
		} else if (step == 5) {
			if (getMap() != null) {
				// The speed-up acts on BuildMenu's active building rather than target, and only
				// when that building has rank 1 or 2; at other ranks step 5 does nothing.
				if (BuildMenu.activeBuilding.model.rank == 1 || BuildMenu.activeBuilding.model.rank == 2) {
					BuildMenu.activeBuilding.requestSpeedUp();
				}
			} else {
				// With no map the guide is reset through showDialog.
				showDialog();
			}
		} else if (step == 6) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof AllianceHelpPanel)
				((AllianceHelpPanel) window).onHelpClicked();
		} else if (step == 7) {
			BattleHud.getInstance().newbieTask.hideTip();
			BattleHud.getInstance().newbieTask.open();
		} else if (step == 8) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				((MissionDetailView) window).claimReward();
				BattleHud.getInstance().newbieTask.hideTip();
			}
		}
	}
	
	@Override
	public void showDialog() {
		GuideView.getInstance().reset();
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			BuildingQueueController.getInstance().setTab(0);
			if (GameActivity.instance.getCurrentScene().getType() != 0)
				GameActivity.instance.showBattleView();
			GameActivity.instance.getSceneData().getBattleScene().centerOn(target);
			hintId = R.string.G002101;
		} else if (step == 2) {
			hintId = R.string.G002102;
		} else if (step == 3) {
			// Reuses the confirm hint of the army guide here, and the newbie task hints from step
			// 6 on.
			hintId = R.string.G003903;
		} else if (step == 4) {
			hintId = R.string.G002102;
		} else if (step == 5) {
			hintId = R.string.G002103;
		} else if (step == 6) {
			hintId = R.string.G000307;
		} else if (step == 7) {
			hintId = R.string.G000308;
		} else if (step == 8) {
			hintId = R.string.G000309;
		}
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			focusOn(target);
			return step;
		} else if (step == 2) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage) {
				// wait a few checks before highlighting the list entry
				if (attempts++ < 5)
					return 0;
				// As in the scout guide: the first five calls return 0, and the sixth resets
				// attempts and looks up entry 14; if the focus fails, the five-call wait starts
				// again.
				attempts = 0;
				View view = ((BuildingListPage)window).findVisibleView(14);
				if (focusOnView(view)) {
					placePanel(2);
					return step;
				}
			}
		} else if (step == 3) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				if (focusOnView(((MessageAlertDialog)alert).primaryButton.view)) {
					placePanel(3);
					return step;
				}
			}
		} else if (step == 4) {
			focusOn(target);
			return step;
		} else if (step == 5) {
			// Step 5 passes 1 to focusOnTarget, where HeroGuideStep passes 0.
			focusOnTarget(target, 1);
			return step;
		} else if (step == 6) {
			AbstractWindow window = screen.getCurrentWindow();
			// view stays null when the help panel isn't the current window, and is still passed to
			// focusOnView.
			View view = null;
			if (window instanceof AllianceHelpPanel)
				view = ((AllianceHelpPanel)window).helpButton;
			if (focusOnView(view)) {
				placePanel(0);
				return step;
			}
		} else if (step == 7) {
			BattleHud.getInstance().startNewbieTipAnim();
			if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
				placePanel(3);
				return step;
			}
			// Step 7 returns the step even when the task item couldn't be focused, so this step
			// never reports 0.
			return step;
		} else if (step == 8) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				View view = ((MissionDetailView) window).claimButton;
				if (focusOnView(view)) {
					placePanel(4);
					return step;
				}
			}
		}
		// Reached while step 2 waits, when the expected window, alert or view is missing, and for
		// any step outside 1 to 8.
		return 0;
	}
}
