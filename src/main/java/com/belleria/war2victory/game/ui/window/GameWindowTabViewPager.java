/*
 * A ViewPager whose swipe handling can be switched off. scrollEnabled starts false, and while it
 * is false both touch methods return false without reaching the ViewPager code, so swipes never
 * turn pages and the pages themselves still receive the touches.
 */
package com.belleria.war2victory.game.ui.window;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GameWindowTabViewPager extends ViewPager {
	public boolean scrollEnabled = false;

	public GameWindowTabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollEnabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}

	public void setScrollEnable(boolean enable) {
		scrollEnabled = enable;
	}
}
