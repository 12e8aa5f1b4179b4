/*
 * Eight-step tutorial in the alliance view that builds through two building-list entries,
 * addressed by 5 and 6, then opens the newbie task and claims its reward. Steps 2 and 5 delay
 * their highlight with the shared attempts counter. Step 4 waits for the first target to reach
 * rank 3, then retargets to the next building the alliance scene finds. If none is found or the
 * build queue is full, it resets the guide instead. The overridden methods branch on the same
 * step, and checkTrigger returns it only once a highlight is placed.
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
import game.ui.building.BuildQueueManager;
import app.game.controller.BuildingQueueController;

public class ScoutGuideStep extends GuideStep {
	/**
	 * Number of checkTrigger calls spent waiting in step 2 or 5; both steps share it and set it
	 * back to 0 when a wait ends.
	 */
	public int attempts;
	
	/**
	 * Not final because checkTrigger's step 4 clears it and may replace it with the next building.
	 */
	public Building target;
	
	public ScoutGuideStep(int step, Building target) {
		super(step);
		this.attempts = 0;
		this.target = target;
		maxStep = 8;
		textId = R.string.G004000;
	}

	@Override
	public void execute() {
		if (step == 1) {
			target.onTap(target.model.subType);
		} else if (step == 2) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage)
				((BuildingListPage) window).showDemolishConfirm(5);
		} else if (step == 3) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				((MessageAlertDialog)alert).onPrimaryClick();
				GameAlertManager.hide();
			}
		} else if (step == 4) {
			// Taps whichever building checkTrigger's step 4 chose as the new target.
			target.onTap(target.model.subType);
		} else if (step == 5) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage)
				((BuildingListPage) window).showDemolishConfirm(6);
		} else if (step == 6) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				((MessageAlertDialog)alert).onPrimaryClick();
				GameAlertManager.hide();
			}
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
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			BuildingQueueController.getInstance().setTab(0);
			if (GameActivity.instance.getCurrentScene().getType() != 1)
				GameActivity.instance.showAllianceView();
			GameActivity.instance.getSceneData().getAllianceScene().centerOn(target);
			hintId = R.string.G004001;
		} else if (step == 2) {
			hintId = R.string.G004002;
		} else if (step == 3) {
			hintId = R.string.G004003;
		} else if (step == 4) {
			// checkTrigger's step 4 overwrites this with G004004 when it finds a next building, or
			// sets -1 again when it resets the guide.
			hintId = -1;
		} else if (step == 5) {
			hintId = R.string.G004005;
		} else if (step == 6) {
			hintId = R.string.G004006;
		} else if (step == 7) {
			hintId = R.string.G004007;
		} else if (step == 8) {
			hintId = R.string.G004008;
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
				// Example: with attempts at 0 to 4, the first five calls return 0; the sixth sees
				// 5, passes, and resets the counter before the lookup. If the focus then fails, a
				// new five-call wait starts.
				attempts = 0;
				View view = ((BuildingListPage)window).findVisibleView(5);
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
			if (target.model.rank == 3) {
				// The finished building is dropped before the search for the next one.
				target = null;
				// continue with the next building while the build queue has room
				Building next = GameActivity.instance.getSceneData().getAllianceScene().findBuilding(0, 0);
				// Retargets only when the queue has room and findBuilding(0, 0) returned a
				// building; this step then sets its own hint text.
				if (!BuildQueueManager.getInstance().isQueueFull() && next != null) {
					hintId = R.string.G004004;
					this.target = next;
					focusOn(next);
					placePanel(4);
					return step;
				} else {
					// Otherwise the hint is cleared and the whole guide is reset, and the step
					// returns 0.
					hintId = -1;
					GuideView.getInstance().reset();
				}
			}
		} else if (step == 5) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage) {
				// Step 5 waits two calls instead of five: calls with attempts 0 and 1 return 0,
				// and the third proceeds.
				if (attempts++ < 2)
					return 0;
				attempts = 0;
				View view = ((BuildingListPage)window).findVisibleView(6);
				if (focusOnView(view)) {
					placePanel(2);
					return step;
				}
			}
		} else if (step == 6) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				if (focusOnView(((MessageAlertDialog)alert).primaryButton.view)) {
					placePanel(3);
					return step;
				}
			}
		} else if (step == 7) {
			// Polls the rank of the building chosen in step 4, not the original target.
			if (target.model.rank == 3) {
				BattleHud.getInstance().startNewbieTipAnim();
				if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
					placePanel(3);
					return step;
				}
			}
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
		// Reached while a wait is running, when the expected window or alert is missing, and for
		// any step outside 1 to 8.
		return 0;
	}
}
