/*
 * Builds the treasure menu as a tab window with six pages, in the order they are added: a
 * TreasurePage, the TreasureListView, the TreasureBagPage, then three more TreasurePages. Each
 * TreasurePage is built from a title and a number.
 */
package app.treasure.ui;

import app.ui.window.TabWindow;

import com.belleria.war2victorylib.R;

public class TreasureMenuPanel extends TabWindow {
	public TreasureBagPage bagPage;
	public TreasureListView detailsItem;
	// The guide reads the tab pages as pages.
	public final java.util.ArrayList<app.ui.window.AbstractWindow> pages = children;

	public TreasureMenuPanel() {
		super(null);
		setTitleRes(R.string.S10017);
		bagPage = new TreasureBagPage();
		detailsItem = new TreasureListView();
		addChild(new TreasurePage(R.string.S102, 3));
		addChild(detailsItem);
		addChild(bagPage);
		
		addChild(new TreasurePage(R.string.S09998, 5));
		addChild(new TreasurePage(R.string.S09878, 0));
		addChild(new TreasurePage(R.string.S10116, 4));
	}
}
