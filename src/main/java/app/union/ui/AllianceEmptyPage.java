/*
 * Tab window titled S09466 that holds only a member page and an event page.
 */
package app.union.ui;

import com.belleria.war2victorylib.R;

import app.ui.window.TabWindow;

public class AllianceEmptyPage extends TabWindow {

	public AllianceEmptyPage() {
		super(null);
		this.addChild(new UnionMemberPage());
		this.addChild(new UnionEventFragment());
		this.setTitleRes(R.string.S09466);
	}
}
