/*
 * Four-step tutorial on the battle scene: tap the building, choose the building-list entry
 * addressed by 2, and confirm the alert. The guide then waits for the building to reach rank 3 and
 * passes control to the step the factory creates for 22. Step 4 has no action in execute and no
 * hint string; it exists so checkTrigger can poll for that hand-over.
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
import app.game.controller.BuildingQueueController;
import app.map.zone.FieldPanelBase;

public class MapGuideStep extends GuideStep {
	/**
	 * Building the guide taps and whose rank step 4 polls; it has to be non-null.
	 */
	public final Building target;
	
	public MapGuideStep(int step, Building target) {
		super(step);
		this.target = target;
		maxStep = 4;
		textId = R.string.G000100;
	}

	@Override
	public void execute() {
		if (step == 1) {
			target.onTap(target.model.subType);
		} else if (step == 2) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof BuildingListPage)
				((BuildingListPage) window).showDemolishConfirm(2);
		} else if (step == 3) {
			AlertContent alert = GameAlertManager.getContent();
			if (alert instanceof MessageAlertDialog) {
				((MessageAlertDialog)alert).onPrimaryClick();
				GameAlertManager.hide();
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
			if (GameActivity.instance.getCurrentScene().getType() != 0)
				GameActivity.instance.showBattleView();
			GameActivity.instance.getSceneData().getBattleScene().centerOn(target);
			hintId = R.string.G000101;
		} else if (step == 2) {
			hintId = R.string.G000102;
		} else if (step == 3) {
			hintId = R.string.G000103;
		} else if (step == 4) {
			// Step 4 uses -1 instead of a string resource id.
			hintId = -1;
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
				View view = ((BuildingListPage)window).findVisibleView(2);
				// This null check skips focusOnView entirely when the entry isn't visible.
				if (view != null && focusOnView(view)) {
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
			// Until the target's rank is 3 this branch does nothing; fromGuide is set before
			// showStep runs.
			if (target.model.rank == 3) {
				// hand over to the follow-up guide once the building is done
				FieldPanelBase.fromGuide = true;
				GuideView.getInstance().showStep(GuideStepFactory.getInstance().createStep(22), false);
			}
		}
		// Step 4 returns 0 even after the hand-over, as it never places a highlight of its own.
		return 0;
	}
}
