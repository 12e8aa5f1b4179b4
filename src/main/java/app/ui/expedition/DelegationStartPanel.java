/*
 * Builds a parentless tab window titled with a prefix string plus the current city level,
 * formatted through S09988, holding a headquarters tab and a deserter list tab that receives this
 * window.
 */
package app.ui.expedition;

import com.belleria.war2victorylib.R;

import app.ui.window.TabWindow;
import app.ui.util.GameUiUtils;

public class DelegationStartPanel extends TabWindow {

	public DelegationStartPanel() {
		super(null);
		String titlePrefix = activity.getString(R.string.S10209);
		int currentCityLevel = GameUiUtils.getCurrentCityLevel();
		setTitle(titlePrefix
				+ String.format(activity.getString(R.string.S09988),
						currentCityLevel));
		tabOrder = 13;
		this.addChild(new HeadquartersView());
		this.addChild(new DeserterListView(this));
	}

}
