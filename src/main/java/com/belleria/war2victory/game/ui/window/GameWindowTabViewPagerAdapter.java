/*
 * Pages a list of windows in a ViewPager, using each window's content view as the page object.
 * instantiateItem adds that view to the container and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the same view.
 */
package com.belleria.war2victory.game.ui.window;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import app.ui.window.AbstractWindow;

import java.util.ArrayList;

public class GameWindowTabViewPagerAdapter extends PagerAdapter {
	public ArrayList<AbstractWindow> tabPages;
	
	public GameWindowTabViewPagerAdapter(ArrayList<AbstractWindow> tabItems) {
		// The list is kept by reference, so getCount follows later changes to it.
		tabPages = tabItems;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(tabPages.get(position).getContentView());
	}
	
	@Override
	public int getCount() {
		return tabPages.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = tabPages.get(position).getContentView();
		container.addView(page, 0);
		return page;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
