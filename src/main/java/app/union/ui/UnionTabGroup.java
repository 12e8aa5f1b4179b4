/*
 * Tab window with a fixed title holding two child pages, diplomacy first, then ally.
 */
package app.union.ui;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import com.belleria.war2victorylib.R;

public class UnionTabGroup extends TabWindow {
	public UnionTabGroup(AbstractWindow parentPage) {
		super(parentPage);
		setTitleRes(R.string.S300);
		addChild(new UnionDiplomacyPage());
		addChild(new UnionAllyPage());
	}
}
