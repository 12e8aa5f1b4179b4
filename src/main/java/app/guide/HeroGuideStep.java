/*
 * Seven-step tutorial that leads from a building on the battle scene to recruiting an officer. The
 * player taps the building, calls select on the map, opens the conscription page from the officer
 * page, requests the conscription and closes the window. The guide then opens the newbie task and
 * claims its reward. execute, updateHintText and checkTrigger branch on the same step value.
 * checkTrigger returns that step after placing a highlight, and 0 otherwise.
 */
package app.guide;

import android.util.SparseArray;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.Building;
import app.ui.window.AbstractWindow;
import app.ui.officer.recruit.OfficerPage;
import app.ui.officer.recruit.ConscribeOfficerPage;
import app.battle.hud.BattleHud;
import app.mission.ui.MissionDetailView;
import app.game.controller.BuildingQueueController;

public class HeroGuideStep extends GuideStep {
	/**
	 * Building the guide centres on in step 1 and targets in steps 1 and 2.
	 */
	public final Building target;
	
	public HeroGuideStep(int step, Building target) {
		super(step);
		this.target = target;
		maxStep = 7;
		textId = R.string.G000900;
	}
	
	@Override
	public void execute() {
		if (step == 1) {
			target.onTap(target.model.subType);
		} else if (step == 2) {
			getMap().select();
			// refreshView runs after select so the guide view is updated once the selection has
			// been made.
			refreshView();
		} else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof OfficerPage) {
				OfficerPage page = (OfficerPage) window;
				// The conscription page is built with the officer page and 0 and opened through
				// that page's activity window manager, making it the current window that step 4
				// looks for.
				ConscribeOfficerPage conscribePage = new ConscribeOfficerPage(page, 0);
				page.activity.windowManager.openWindow(conscribePage);
			}
		} else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof ConscribeOfficerPage)
				((ConscribeOfficerPage) window).requestConscribe();
		} else if (step == 5) {
			// Closes only when a window is open; with none, step 5 does nothing.
			if (screen.getCurrentWindow() != null)
				screen.closeWindow();
		} else if (step == 6) {
			BattleHud.getInstance().newbieTask.hideTip();
			BattleHud.getInstance().newbieTask.open();
		} else if (step == 7) {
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
			// Switches to the battle view unless the scene type is already 0, then centres the
			// battle scene on the target.
			if (GameActivity.instance.getCurrentScene().getType() != 0)
				GameActivity.instance.showBattleView();
			GameActivity.instance.getSceneData().getBattleScene().centerOn(target);
			BuildingQueueController.getInstance().setTab(0);
			hintId = R.string.G000901;
		} else if (step == 2) {
			hintId = R.string.G000902;
		} else if (step == 3) {
			hintId = R.string.G000903;
		} else if (step == 4) {
			hintId = R.string.G000904;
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
			focusOn(target);
			return step;
		} else if (step == 2) {
			focusOnTarget(target, 0);
			return step;
		} else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof OfficerPage) {
				// itemViews may be null; the ternary then passes null on instead of dereferencing
				// it.
				SparseArray<View> array = ((OfficerPage)window).itemViews;
				View view = array != null ? array.get(0) : null;
				if (focusOnView(view)) {
					placePanel(3);
					return step;
				}
			}
		} else if (step == 4) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof ConscribeOfficerPage) {
				if (focusOnView(((ConscribeOfficerPage)window).conscribeButton)) {
					placePanel(4);
					return step;
				}
			}
		} else if (step == 5) {
			// While the activity is loading, step 5 returns 0 without trying to highlight the exit
			// button.
			if (GameActivity.instance.isLoading)
				return 0;
			// The exit button is targeted only while a window is open, the same condition execute
			// checks before closing one.
			if (screen.getCurrentWindow() != null && focusOnView(screen.exitButton)) {
				placePanel(1);
				return step;
			}
		} else if (step == 6) {
			// Unlike the building guides, step 6 doesn't wait for a target rank before pointing at
			// the task item.
			BattleHud.getInstance().startNewbieTipAnim();
			if (focusOnView(BattleHud.getInstance().newbieTask.itemView)) {
				placePanel(3);
				return step;
			}
		} else if (step == 7) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof MissionDetailView) {
				View view = ((MissionDetailView) window).claimButton;
				if (focusOnView(view)) {
					placePanel(4);
					return step;
				}
			}
		}
		// Reached when the expected window or view isn't available, and for any step outside 1 to
		// 7.
		return 0;
	}
}
