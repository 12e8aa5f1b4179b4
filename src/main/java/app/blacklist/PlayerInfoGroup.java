/*
 * Tab window titled nv01s018 with three children in order: the PlayerInfoView kept in infoTab, a
 * CityListWindow and a SuperEnergyPanel.
 */
package app.blacklist;

import com.belleria.war2victorylib.R;

import app.city.panel.CityListWindow;
import app.ui.window.TabWindow;

public class PlayerInfoGroup extends TabWindow {

	public PlayerInfoView infoTab;
	
   public PlayerInfoGroup() {
		super(null);
		setTitleRes(R.string.nv01s018);
		// 属性
		addChild(infoTab = new PlayerInfoView());
		addChild(new CityListWindow(R.string.nv01s201));
		addChild(new SuperEnergyPanel());
	}
}
