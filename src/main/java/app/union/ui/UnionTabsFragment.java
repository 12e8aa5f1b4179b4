/*
 * Tab window for alliance pages: any pageType below 4 gets an invite tab and an apply tab, and
 * larger values get only the invite tab, with pageType passed on to it.
 */
package app.union.ui;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import com.belleria.war2victorylib.R;

/**
 * 联盟相关TAB页
 */
public class UnionTabsFragment extends TabWindow {

	public UnionTabsFragment(AbstractWindow parent,int pageType) {
		super(parent);
		int type = pageType;
		if (type < 4) {
			addChild(new UnionInvitePage(type));
			addChild(new UnionApplyPage());
		} else {
			addChild(new UnionInvitePage(type));
		}
		setTitleRes(R.string.S490);
	}
}
