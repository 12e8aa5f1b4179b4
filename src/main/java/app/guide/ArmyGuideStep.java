/*
 * Drives a two-step guide: checkTrigger highlights the production menu item, then the first item
 * of tab 1 on the alliance main page. execute performs the matching action: it selects the menu
 * item and closes the menu, then selects tab 1. Each GuideStep.advance call runs execute for the
 * current step, increments step and reloads hintId through updateHintText, so checkTrigger and
 * execute must read the same step value.
 */
package app.guide;

import com.belleria.war2victorylib.R;

import app.ui.scene.menu.BaseMenuItem;
import app.ui.scene.menu.MenuHolder;
import app.ui.scene.menu.ProductionMenuItem;
import app.union.ui.AllianceMainPage;
import app.ui.window.AbstractWindow;
import app.menu.AnimMenuItemView;

public class ArmyGuideStep extends GuideStep {

	public ArmyGuideStep(int step) {
		super(step);
		this.maxStep = 2;
		this.textId = R.string.G001500;
	}

	@Override
	public void execute() {
		if (step == 1) {
			MenuHolder holder = MenuHolder.instance;
			((BaseMenuItem) holder.getMenuItem(ProductionMenuItem.menuIndex)).onSelect();
			holder.dismiss();
		}
		if (step == 2) {
			AbstractWindow currentView = screen.getCurrentWindow();
			if (currentView instanceof AllianceMainPage) {
				AllianceMainPage mainPage = (AllianceMainPage) currentView;
				mainPage.selectTab(1);
			}
		}
	}

	@Override
	public void showDialog() {
	}

	@Override
	public int checkTrigger() {
		if (step == 1) {
			MenuHolder holder = MenuHolder.instance;
			// The menu layout is refreshed before measuring, and the item is focused only once the
			// menu has stopped animating, so the highlight is never taken from a moving view;
			// otherwise the method falls through to return 0.
			holder.menu.updateLayout();
			AnimMenuItemView item = holder.getMenuItem(ProductionMenuItem.menuIndex);
			if (!holder.menu.animating && focusOnView(item)) {
				placePanel(1);
				return step;
			}
		}
		if (step == 2) {
			AbstractWindow currentView = screen.getCurrentWindow();
			if (currentView instanceof AllianceMainPage) {
				AllianceMainPage mainPage = (AllianceMainPage) currentView;
				// Step 2 hits only while the alliance main page is the current window; any other
				// window, or a tab item that is not yet measurable, gives 0.
				if (focusOnView(mainPage.getTabList(1).getFirstItemView(false))) {
					placePanel(2);
					return step;
				}
			}
		}
		return 0;
	}

	@Override
	public void updateHintText() {
		switch (step) {
		case 1:
			hintId = R.string.G001501;
			break;
		case 2:
			hintId = R.string.G001502;
			break;
		}
	}
}
