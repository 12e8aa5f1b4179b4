/*
 * Six-step tutorial around one building in the alliance view: open that view from a HUD tip item,
 * tap the building, choose the building-list entry addressed by 3, confirm the alert, then open
 * the newbie task and claim its reward. execute, updateHintText and checkTrigger branch on the
 * same step value and must stay aligned with maxStep. checkTrigger reports the step once it has
 * placed a highlight for it, and 0 otherwise.
 */
package app.guide;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import app.game.Building;
import app.ui.window.AbstractWindow;
import game.ui.building.BuildingListPage;
import app.alert.AlertContent;
import app.alert.GameAlertManager;
import app.ui.dialog.MessageAlertDialog;
import app.battle.hud.BattleHud;
import app.mission.ui.MissionDetailView;
import app.game.controller.BuildingQueueController;

public class CityGuideStep extends GuideStep {
	/**
	 * Building the guide centres on and taps; its model is read in steps 2 and 5, so it has to be
	 * non-null.
	 */
	public final Building target;
	
	public CityGuideStep(int step, Building target) {
		super(step);
		this.target = target;
		maxStep = 6;
		textId = R.string.G000200;
	}

	@Override
	public void execute() {
		// Step 1 only changes the view; the building itself is first tapped in step 2.
		if (step == 1) {
			GameActivity.instance.showAllianceView();
		} else if (step == 2) {
			target.onTap(target.model.subType);
		} else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage)
				((BuildingListPage) window).showDemolishConfirm(3);
		} else if (step == 4) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				((MessageAlertDialog)alert).onPrimaryClick();
				GameAlertManager.hide();
			}
		} else if (step == 5) {
			BattleHud.getInstance().newbieTask.hideTip();
			BattleHud.getInstance().newbieTask.open();
		} else if (step == 6) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				((MissionDetailView) window).claimReward();
				BattleHud.getInstance().newbieTask.hideTip();
			}
		}
	}
	
	@Override
	public void showDialog() {
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			BuildingQueueController.getInstance().setTab(0);
			hintId = R.string.G000201;
		} else if (step == 2) {
			// Repeats the scene check so the camera is centred on the target even if the player
			// left the alliance view after step 1.
			if (GameActivity.instance.getCurrentScene().getType() != 1)
				GameActivity.instance.showAllianceView();
			GameActivity.instance.getSceneData().getAllianceScene().centerOn(target);
			hintId = R.string.G000202;
		} else if (step == 3) {
			hintId = R.string.G000203;
		} else if (step == 4) {
			hintId = R.string.G000204;
		} else if (step == 5) {
			hintId = R.string.G000205;
		} else if (step == 6) {
			hintId = R.string.G000206;
		}
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			// The highlight is anchored on the HUD tip panel's item 1; until that view can be
			// focused, step 1 returns 0.
			if (focusOnView(BattleHud.getInstance().tipPanel.getItemView(1))) {
				placePanel(0);
				return step;
			}
		} else if (step == 2) {
			// Step 2 always reports itself, since focusOn needs no window or view lookup.
			focusOn(target);
			return step;
		} else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage) {
				// Uses key 3, the same value execute passes to showDemolishConfirm for this step.
				View view = ((BuildingListPage)window).findVisibleView(3);
				if (focusOnView(view)) {
					placePanel(2);
					return step;
				}
			}
		} else if (step == 4) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				if (focusOnView(((MessageAlertDialog)alert).primaryButton.view)) {
					placePanel(3);
					return step;
				}
			}
		} else if (step == 5) {
			// Waits for target rank 3 before pointing at the newbie task item; before that the
			// step returns 0.
			if (target.model.rank == 3) {
				BattleHud.getInstance().startNewbieTipAnim();
				if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
					placePanel(3);
					return step;
				}
			}
		} else if (step == 6) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				View view = ((MissionDetailView) window).claimButton;
				if (focusOnView(view)) {
					placePanel(4);
					return step;
				}
			}
		}
		// Reached when the expected window, alert or rank isn't there yet, and for any step
		// outside 1 to 6.
		return 0;
	}
}
