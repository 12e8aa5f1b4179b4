/*
 * Tab window with three move pages added in order, MoveCityPage, CityMovePanel and
 * SeniorMoveCityPage, sharing the S10496 title.
 */
package app.ui.guildhall;

import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class MoveCityTabPage extends TabWindow {

	public MoveCityTabPage(AbstractWindow parentWindow) {
		super(parentWindow);
		this.addChild(new MoveCityPage());
		this.addChild(new CityMovePanel());
		this.addChild(new SeniorMoveCityPage());
		
		setTitleRes(R.string.S10496);
	}
	
}
