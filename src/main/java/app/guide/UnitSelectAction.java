/*
 * Three-step guide on one building that leads into target selection for research: tap the
 * building, clear the map selection and refresh, then start a TargetSelectHandler for the first
 * city from the TechTabsPanel. checkTrigger returns the step once it has focused the building or,
 * in step 3, the first cached view of the research view at tab 0, and returns 0 otherwise. execute
 * acts on the same step.
 */
package app.guide;

import android.util.SparseArray;
import android.view.View;

import app.net.city.CityState;
import app.game.Building;
import game.ui.target.TargetSelectHandler;
import app.game.controller.BuildingQueueController;
import app.building.tech.ScientificResearchView;
import app.building.tech.TechTabsPanel;
import app.ui.window.AbstractWindow;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class UnitSelectAction extends GuideStep {

	public final Building target;

	public UnitSelectAction(int unique, Building building) {
		super(unique);
		target = building;
		maxStep = 3;
		textId = R.string.G000500;
	}

	@Override
	public void execute() {
		if (step == 1) {
			target.onTap(target.model.subType);
		}
		else if (step == 2) {
			getMap().clearSelection();
			refreshView();
		}
		else if (step == 3) {
			AbstractWindow window = screen.getCurrentWindow();
			if (window instanceof TechTabsPanel) {
				TechTabsPanel techTabsPanel = (TechTabsPanel) window;
				// Tab 0 is the ScientificResearchView (TechTabsPanel adds it first); checkTrigger uses the same index.
				ScientificResearchView researchView = (ScientificResearchView) techTabsPanel.getChild(0);

				// This requires data.cities to hold at least one city.
				CityState city = researchView.data.cities.get(0);

				// Starts selection with the research view's callback and the first city; this only
				// runs when a TechTabsPanel is current.
				new TargetSelectHandler(researchView.callback, city).begin();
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
			// A null window returns 0 here; a non-null window of another type also falls through
			// to 0.
			if (window == null) {
				return 0;
			}
			if (window instanceof TechTabsPanel) {
				TechTabsPanel techTabsPanel = (TechTabsPanel) window;
				ScientificResearchView researchView = (ScientificResearchView) techTabsPanel.getChild(0);

				View view = null;
				// viewCache may be null or hold no key 0; either way view stays null, and the step
				// is returned only if focusOnView succeeds.
				SparseArray<View> views = researchView.viewCache;
				if (views != null) {
					view = views.get(0);
				}
				if (focusOnView(view)) {
					placePanel(0);
					return step;
				}
			}
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		if (step == 1) {
			if (GameActivity.instance.getCurrentScene().getType() != 0) {
				GameActivity.instance.showBattleView();
			}
			GameActivity.instance.getSceneData().getCityMap().selectBuilding(target);
			BuildingQueueController controller = BuildingQueueController.getInstance();
			controller.setTab(0);
			hintId = R.string.G000501;
		}
		else if (step == 2) {
			hintId = R.string.G000502;
		}
		else if (step == 3) {
			hintId = R.string.G000503;
		}
	}

	@Override
	public void showDialog() {
	}
}
