/*
 * Groups three pages as tabs under one title: ContributionPage, CapMovePage and
 * AllianceTechListFragment, added in that order. A reference to CapMovePage is kept so that
 * onSuspend can forward to it.
 */
package app.alliance.tech.tabs;

import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class AllianceTechTabsFragment extends TabWindow {
    public CapMovePage capMovePage;

    public AllianceTechTabsFragment(AbstractWindow parent) {
        super(parent);
        addChild(new ContributionPage());
        CapMovePage loader = new CapMovePage();
        this.capMovePage = loader;
        addChild(loader);
        addChild(new AllianceTechListFragment());
        setTitleRes(R.string.S09464);
    }

    @Override
    public void onSuspend() {
        // Only the CapMovePage child is told about suspension here.
        this.capMovePage.onSuspend();
    }
}
