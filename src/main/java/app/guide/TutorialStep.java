/*
 * Four-stage guide step on the building queue: switch to queue tab 1, press the action button of
 * the item found by findItem(0, 2, 1), then start the newbie task and claim its reward. At steps 1
 * and 2 checkTrigger returns the step even when focusing fails, while at steps 3 and 4 it returns
 * 0 in that case. clickCount holds step 2 back for its first few checks.
 */
package app.guide;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.game.controller.BuildingQueueItem;
import app.game.controller.QueueItemViewHolder;
import app.mission.ui.MissionDetailView;
import app.ui.window.AbstractWindow;

public class TutorialStep extends GuideStep {
	
	/**
	 * Counts the checks made at step 2. It is never reset, so the delay happens only once for each
	 * instance.
	 */
	public int clickCount = 0;
	
	public TutorialStep(int id) {
		super(id);
		maxStep = 4;
		textId = R.string.G000305;
	}
	
	@Override
	public void execute() {
		if (step == 1) {
			BuildingQueueController.getInstance().setTab(1);
		} else if (step == 2) {
			BuildingQueueItem item = BuildingQueueController.getInstance().findItem(0, 2, 1);
			if (item != null) {
				// When the item has no cached view, the click handler is given null as the clicked
				// view.
				item.clickHandler.onClick(item.cachedView != null ? item.cachedView.actionButton : null);
			}
		} else if (step == 3) {
            BattleHud.getInstance().newbieTask.reset();
            BattleHud.getInstance().newbieTask.start();
		} else if (step == 4) {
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
			hintId = R.string.G000306;
		} else if (step == 2) {
			hintId = R.string.G000307;
		} else if (step == 3) {
			hintId = R.string.G000308;
		} else if (step == 4) {
			hintId = R.string.G000309;
		}
	}
	
	@Override
	public int checkTrigger() {
		if (step == 1) {
			if (focusOnView(BuildingQueueController.getInstance().listShowButton)) {
				placePanel(3);
			}
			// Step 1 returns the step whether or not the list button could be focused.
			return step;
		}
		if (step == 2) {
			// wait a few checks before pointing at the queue item
			if (clickCount++ < 5) {
				return 0;
			}
			// The item is looked up again on each check; when it is null, no focus is set but the
			// step is still returned.
			BuildingQueueItem item = BuildingQueueController.getInstance().findItem(0, 2, 1);
			if (item != null) {
				QueueItemViewHolder view = item.cachedView;
				if (focusOnView(view != null ? view.actionButton : null)) {
					placePanel(3);
				}
			}
			return step;
		}
		if (step == 3) {
            // The tip animation starts on every check, before the focus attempt.
            BattleHud.getInstance().startNewbieTipAnim();
			if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
				placePanel(3);
				return step;
			}
		} else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			// Step 4 shows only while a mission detail view is current and its claim button can be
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
