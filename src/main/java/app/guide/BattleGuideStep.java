/*
 * Guides the player to the newbie task in the battle HUD and, when the static flag extended is
 * set, on to claiming its reward in the mission detail window. The flag is read only in the
 * constructor, so changing it later does not alter the maxStep of a step that already exists.
 */
package app.guide;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.mission.ui.MissionDetailView;
import app.game.controller.BuildingQueueController;

public class BattleGuideStep extends GuideStep {

	/**
	 * Global switch read at construction: true gives maxStep 2, and false gives 1, so the guide
	 * ends once the task detail has been opened.
	 */
	public static boolean extended;

	public BattleGuideStep(int step) {
		super(step);
		if (extended) {
			this.maxStep = 2;
		} else {
			this.maxStep = 1;
		}
		this.textId = R.string.G002200;
	}

	@Override
	public void execute() {
		switch (step) {
		case 1:
			BattleHud.getInstance().newbieTask.refresh();
			BattleHud.getInstance().newbieTask.showDetail();
			break;
		case 2:
			AbstractWindow currentView = screen.getCurrentWindow();
			if (currentView instanceof MissionDetailView) {
				((MissionDetailView) currentView).claimReward();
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
			if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
				placePanel(3);
				return step;
			}
			break;
		case 2:
			AbstractWindow currentView = screen.getCurrentWindow();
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
		case 1:
			// Entering step 1 also resets the building queue controller to tab 0, alongside
			// setting the hint.
			BuildingQueueController.getInstance().setTab(0);
			hintId = R.string.G002201;
			break;
		case 2:
			hintId = R.string.G002202;
			break;
		default:
			break;
		}
	}
}
