/*
 * Walks the player through a five-step tutorial around one building on the alliance scene: tap the
 * building, choose the building-list entry that execute and checkTrigger both address with 4,
 * confirm the alert, then open the newbie task and claim its reward. execute, updateHintText and
 * checkTrigger all branch on the same step value. A step added to one of them needs matching
 * branches in the other two and a raised maxStep. checkTrigger returns the step once it has
 * highlighted the needed control, and 0 otherwise.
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

public class ArmyGuideStep2 extends GuideStep {
	/**
	 * Building the guide is anchored on; steps 1 and 4 dereference its model, so it has to be
	 * non-null for the whole guide.
	 */
	public final Building target;
	
	public ArmyGuideStep2(int step, Building target) {
		super(step);
		this.target = target;
		maxStep = 5;
		textId = R.string.G003900;
	}
	
	@Override
	public void execute() {
		// Each branch performs the action the player was asked to take; a branch whose expected
		// window or alert isn't current does nothing.
		if (step == 1) {
			target.onTap(target.model.subType);
		} else if (step == 2) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage)
				((BuildingListPage) window).showDemolishConfirm(4);
		} else if (step == 3) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				((MessageAlertDialog)alert).onPrimaryClick();
				GameAlertManager.hide();
			}
		} else if (step == 4) {
			BattleHud.getInstance().newbieTask.hideTip();
			BattleHud.getInstance().newbieTask.open();
		} else if (step == 5) {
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
			// Switches to the alliance view unless the scene type is already 1, so centerOn below
			// acts on the scene the player is looking at.
			if (GameActivity.instance.getCurrentScene().getType() != 1)
				GameActivity.instance.showAllianceView();
			GameActivity.instance.getSceneData().getAllianceScene().centerOn(target);
			hintId = R.string.G003901;
		} else if (step == 2) {
			hintId = R.string.G003902;
		} else if (step == 3) {
			hintId = R.string.G003903;
		} else if (step == 4) {
			hintId = R.string.G003904;
		} else if (step == 5) {
			hintId = R.string.G003905;
		}
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			focusOn(target);
			return step;
		} else if (step == 2) {
			if (screen.hasWindow) {
				AbstractWindow window = screen.getCurrentWindow();
				if (window instanceof BuildingListPage) {
					// Uses the same key 4 that execute passes to showDemolishConfirm, so the
					// highlighted entry and the confirmed entry stay in step.
					View view = ((BuildingListPage)window).findVisibleView(4);
					if (focusOnView(view)) {
						placePanel(2);
						return step;
					}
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
			// Until the target's model rank reaches 3, this branch falls through and every check
			// returns 0.
			if (target.model.rank == 3) {
				BattleHud.getInstance().startNewbieTipAnim();
				if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
					placePanel(3);
					return step;
				}
			}
		} else if (step == 5) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				View view = ((MissionDetailView) window).claimButton;
				if (focusOnView(view)) {
					placePanel(4);
					return step;
				}
			}
		}
		// Reached when the current step's control isn't current or couldn't be focused, and for
		// any step outside 1 to 5.
		return 0;
	}
}
