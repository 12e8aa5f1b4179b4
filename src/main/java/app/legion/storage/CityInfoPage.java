/*
 * Tab window that adds four panels, in order storage, officers, city defense and fortress list;
 * tab positions follow that order.
 */
package app.legion.storage;

import com.belleria.war2victorylib.R;

import app.ui.window.TabWindow;

public class CityInfoPage extends TabWindow
{
	public CityInfoPage() {
    	super(null);
    	addChild(new LegionStorage());
    	addChild(new OfficerPanel());
    	addChild(new CityDefensePanel());
    	addChild(new FortressListPanel());
    	setTitleRes(R.string.S09980);
    }

	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onSuspend() {
		
	}
}
