/*
 * Robolectric tests that drive PullToRefreshListView with synthetic finger drags on a bare list
 * sized in code. A long drag down from the start or up from the end must call the matching method
 * of OnRefreshListener2 and leave the list refreshing, and onRefreshComplete must scroll it back
 * to 0. A short drag, or any drag in MANUAL_REFRESH_ONLY mode, must call nothing; in that mode
 * only setRefreshing reports a refresh.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

	/**
	 * Sends one down, ten evenly spaced moves 10 ms apart, then an up at 200 ms, all at x 50; from
	 * 100 to 600 the moves land at 150, 200, … 600, so the pull grows step by step as a finger's
	 * would.
	 */
	private static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			float y = fromY + (toY - fromY) * i / 10;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/**
	 * The list is never added to the activity's window, so it gets its 400x800 size from this
	 * explicit measure and layout, without which a drag has no extent to work against.
	 */
	private static PullToRefreshListView laidOutList() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity);
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 800);
		return list;
	}

	@Test
	public void pullFromEitherEndReportsWhichEndToTheListener() {
		PullToRefreshListView list = laidOutList();
		list.setMode(PullToRefreshBase.Mode.BOTH);
		final List<String> pulls = new ArrayList<String>();
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pulls.add("start");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pulls.add("end");
			}
		});

		// A 500-pixel drag downward from near the top is a pull from the start.
		drag(list, 100, 600);
		assertEquals(1, pulls.size());
		assertEquals("start", pulls.get(0));
		assertTrue(list.isRefreshing());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getCurrentMode());

		list.onRefreshComplete();
		assertFalse(list.isRefreshing());
		assertEquals(0, list.getScrollY());

		// The reverse drag, upward, is the pull from the end; it is the second report in the list.
		drag(list, 600, 100);
		assertEquals("end", pulls.get(1));
	}

	@Test
	public void shortPullOrManualModeReportsNothing() {
		PullToRefreshListView list = laidOutList();
		final int[] refreshes = new int[1];
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshes[0]++;
			}
		});

		// A 30-pixel drag is too short to trigger a refresh, and the list springs back to scroll
		// 0.
		drag(list, 100, 130);
		assertEquals(0, refreshes[0]);
		assertEquals(0, list.getScrollY());

		// In manual mode even the 500-pixel drag calls nothing, and setRefreshing then calls
		// onRefresh exactly once.
		list.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		drag(list, 100, 600);
		assertEquals(0, refreshes[0]);
		list.setRefreshing();
		assertEquals(1, refreshes[0]);
	}
}
