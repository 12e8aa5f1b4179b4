/*
 * Guides a seven-step training tutorial on one building: tap it, clear the map selection, open a
 * TrainingDialog for the first army slot, send the training request, pop the window, start the
 * newbie task and claim its reward. checkTrigger focuses a view and returns the current step only
 * once the window that step needs is current, and returns 0 otherwise. execute then acts on that
 * same window type. updateHintText sets hintId and, for step 1, also prepares the scene.
 */
package app.guide;

import android.view.View;

import app.game.Building;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.mission.ui.MissionDetailView;
import app.factory.training.MilitaryFactoryPage;
import app.factory.training.TrainingDialog;
import app.factory.training.TrainingPage;
import app.factory.training.FactoryTrainingAdapter.TrainingSlot;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class BuildingAction extends GuideStep {

	/**
	 * Counts checkTrigger calls in step 3 while a TrainingPage is current, and goes back to 0 once
	 * the wait is over.
	 */
	public int repeatCount = 0;

	public final Building target;

	public BuildingAction(int unique, Building building) {
		super(unique);
		target = building;
		maxStep = 7;
		textId = R.string.G000700;
	}

	@Override
	public void execute() {
		if (step == 1) {
			target.onTap(target.model.subType);
		}
		else if (step == 2) {
			getMap().clearSelection();
		}
		else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof TrainingPage) {
				TrainingPage page = (TrainingPage) window;
				MilitaryFactoryPage queuePage = page.armyPage;
				// Needs armyAdapter.list to hold at least one slot; it takes the same first entry
				// whose item view checkTrigger focused.
				TrainingSlot slot = queuePage.armyAdapter.list.get(0);
				TrainingPage owner = queuePage.city;
				TrainingDialog dialog = new TrainingDialog(owner, owner.factoryBuilding, slot.queueEntry,
						slot.armyInfo);
				GameActivity.instance.windowManager.show(dialog);
			}
		}
		else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof TrainingDialog) {
				TrainingDialog dialog = (TrainingDialog) window;
				dialog.sendTrainRequest();
			}
		}
		else if (step == 5) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window != null) {
				screen.popWindow();
			}
		}
		else if (step == 6) {
			// The newbie task is reset and then started here; step 7 resets it again after the
			// reward is claimed.
			BattleHud.getInstance().newbieTask.reset();
			BattleHud.getInstance().newbieTask.start();
		}
		else if (step == 7) {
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
			focusOnTarget(target, 0);
			return step;
		}
		else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof TrainingPage) {
				// wait a few checks before focusing the first item
				if (repeatCount++ < 5) {
					return 0;
				}
				repeatCount = 0;
				TrainingPage page = (TrainingPage) window;
				MilitaryFactoryPage queuePage = page.armyPage;
				// A null armyPage gives a null view; only a true result from focusOnView returns
				// the step, and otherwise the step falls through to 0.
				View first = queuePage != null ? queuePage.itemViews.get(0) : null;
				if (focusOnView(first)) {
					placePanel(2);
					return step;
				}
			}
		}
		else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof TrainingDialog) {
				TrainingDialog dialog = (TrainingDialog) window;
				View view = dialog.trainButton;
				if (focusOnView(view)) {
					placePanel(4);
					return step;
				}
			}
		}
		else if (step == 5) {
			// Step 5 waits while the activity is loading, then focuses screen.target; the local
			// variable named target shadows the building field.
			if (!GameActivity.instance.isLoading) {
				AbstractWindow window = screen.getCurrentWindow();
				if (window != null) {
					View target = screen.target;
					if (focusOnView(target)) {
						placePanel(1);
						return step;
					}
				}
			}
		}
		else if (step == 6) {
			BattleHud.getInstance().startNewbieTipAnim();
			if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
				placePanel(3);
				return step;
			}
		}
		else if (step == 7) {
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
			// Step 1's hint update also switches to the battle view when the scene type is not 0,
			// selects the target on the city map and sets queue tab 0.
			if (GameActivity.instance.getCurrentScene().getType() != 0) {
				GameActivity.instance.showBattleView();
			}
			GameActivity.instance.getSceneData().getCityMap().selectBuilding(target);
			BuildingQueueController controller = BuildingQueueController.getInstance();
			controller.setTab(0);
			hintId = R.string.G000701;
		}
		else if (step == 2) {
			hintId = R.string.G000702;
		}
		else if (step == 3) {
			hintId = R.string.G000703;
		}
		else if (step == 4) {
			hintId = R.string.G000704;
		}
		else if (step == 5) {
			hintId = R.string.G000806;
		}
		else if (step == 6) {
			hintId = R.string.G000308;
		}
		else if (step == 7) {
			hintId = R.string.G000309;
		}
	}

	@Override
	public void showDialog() {
	}
}
