/*
 * Tab window that holds two FormationSelectPage children built from the same listener and lists,
 * differing only in their boolean argument. The page built with true is added first.
 */
package app.ui.formation;

import com.belleria.war2victorylib.R;

import app.net.session.packet.CityInfo;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

import java.util.ArrayList;

/**
 *
 * 武将配置界面外层tab
 *
 */

public class FormationSelectPage2 extends TabWindow {

	public FormationSelectPage2(AbstractWindow parent, OfficerListAdapter.OfficerSelectListener listener,
	                            ArrayList<CityInfo> operation, ArrayList<CityInfo> selectableList) {
		super(parent);
		setTitleRes(R.string.S09626);
		FormationSelectPage f1 = new FormationSelectPage(false, listener, operation, selectableList);
		FormationSelectPage f2 = new FormationSelectPage(true, listener, operation, selectableList);

		addChild(f2);
		addChild(f1);
	}

}
