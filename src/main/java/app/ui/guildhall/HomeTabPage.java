/*
 * Tab window whose title joins one string with the current city level formatted into a second, and
 * whose children are a city info view, a wilderness page and a delegation tab. Suspending it
 * removes the wilderness page from the SlowTimer it registers with when built.
 */
package app.ui.guildhall;

import com.belleria.war2victorylib.R;

import timer.SlowTimer;
import app.ui.util.GameUiUtils;
import app.ui.window.TabWindow;

public class HomeTabPage extends TabWindow {

	public final CityInfoView cityInfoView ;
	public final WildernessPage wildernessPage; 
	public final DelegationTab delegationTab ;

	public HomeTabPage() {
		super(null);
		String title = activity.getString(R.string.S10200);
		int currentCityLevel = GameUiUtils.getCurrentCityLevel();
		setTitle(title + String.format(activity.getString(R.string.S09988), Integer.valueOf(currentCityLevel)));
		
		cityInfoView = new CityInfoView(this) ;
		addChild(cityInfoView);
		
		wildernessPage = new WildernessPage(null);
		addChild(wildernessPage);
		
		delegationTab = new DelegationTab();
		addChild(delegationTab) ;
	}
	
	@Override
	public void onSuspend() {
		super.onSuspend();
		if (wildernessPage != null) {
			SlowTimer.getInstance().deleteObserver(wildernessPage);
		}
	}
}
