/*
 * Alert content that holds a list of AbstractWindow pages shown as tabs and tracks which one is
 * selected. addTab marks each page as a tab before storing it. selectTab moves the selection
 * highlight, calls onHide on the old page and onShow on the new one, then moves the pager. Until
 * tabPager is set, selectTab only records the requested index in pendingIndex.
 */
package app.ui.dialog;

import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belleria.framework.view.GameVerticalScrollView;
import com.belleria.war2victory.game.ui.window.GameWindowTabViewPager;
import com.belleria.war2victory.game.ui.window.GameWindowTabViewPagerAdapter;
import com.belleria.war2victorylib.R;

import app.alert.AlertContent;
import app.ui.window.AbstractWindow;

import java.util.ArrayList;

/**
 * 选项卡对话框
 */
public class TabDialog extends AlertContent {
	public final ArrayList<AbstractWindow> tabs;
	public LinearLayout tabContainer;
	public GameWindowTabViewPager tabPager;
	public GameWindowTabViewPagerAdapter tabAdapter;
	/**
	 * -1 means nothing is selected yet, so the first selectTab call has no old tab to un-highlight
	 * or hide.
	 */
	public int selectedIndex = -1;
	public int pendingIndex = 0;
	public ImageView leftArrow;
	public ImageView rightArrow;
	public GameVerticalScrollView scrollView;
	public Animation arrowAnimation;

	public TabDialog() {
		layoutMode = 3;
		titleLeftAligned = true;
		closeable = true;
		title = activity.getResources().getString(
				R.string.nv01s782);
		tabs = new ArrayList<>();
	}

	public void addTab(AbstractWindow item) {
		// Marked as a tab so it can no longer be passed as the parent of a new AbstractWindow.
		item.isTab = true;
		tabs.add(item);
	}

	public void selectTab(int index) {
		if (tabPager == null) {
			pendingIndex = index;
			return;
		}
		// Reselecting the current tab returns early, so onShow is not called twice for the same
		// page.
		if (index == selectedIndex)
			return;
		if (selectedIndex != -1)
			tabs.get(selectedIndex).setTabSelected(false);
		tabs.get(index).setTabSelected(true);
		// Read before selectedIndex changes; on the first selection -1 yields null and no onHide
		// is called.
		AbstractWindow oldTab = selectedIndex < 0 ? null : tabs
				.get(selectedIndex);
		AbstractWindow newTab = tabs.get(index);
		selectedIndex = index;

		if (oldTab != null)
			oldTab.onHide();
		newTab.onShow();
		tabPager.setCurrentItem(index, false);
	}
}
