// Replacement (stubs/) for the pull-to-refresh library's PullToRefreshViewPager (the maker's
// version, with its switches): a ViewPager in a PullToRefreshBase, pulled sideways past its first
// or last page. It starts in mode PULL_FROM_END: a pull past the last page asks for more.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PullToRefreshViewPager extends PullToRefreshBase<ViewPager> {
	/** false: no pull at all. */
	public boolean pullEnabled = true;
	/** false: no pull at all (the name other callers use). */
	public boolean refreshEnabled = true;
	/** false: the pager is not pulled past either edge (set by single-page lists). */
	public boolean xOverScroll = true;
	/** false: no pull past the last page. */
	public boolean loadMoreEnabled = true;
	/** Short form of loadMoreEnabled as some callers set it. */
	public boolean E = true;
	/** false: neither paging nor pulls (see setSlidingEnable). */
	public boolean scrollEnabled = true;
	/** true: the pager springs back as soon as a refresh starts; false: at onRefreshComplete. */
	public boolean autoHideRefreshBar = true;

	public PullToRefreshViewPager(Context context) {
		super(context);
		setMode(Mode.PULL_FROM_END);
	}

	public PullToRefreshViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMode(Mode.PULL_FROM_END);
	}

	@Override
	protected ViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ViewPager pager = new ViewPager(context, attrs) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				return scrollEnabled && super.onInterceptTouchEvent(event);
			}

			@Override
			public boolean onTouchEvent(MotionEvent event) {
				return scrollEnabled && super.onTouchEvent(event);
			}
		};
		pager.setId(generateViewId());
		return pager;
	}

	public void setSlidingEnable(boolean enabled) {
		scrollEnabled = enabled;
	}

	public boolean getSlidingEnable() {
		return scrollEnabled;
	}

	/** Ends the refresh, as onRefreshComplete. */
	public void finishLoading() {
		onRefreshComplete();
	}

	/** Ends the refresh, as onRefreshComplete. */
	public void reset() {
		onRefreshComplete();
	}

	@Override
	protected boolean canPull() {
		return pullEnabled && refreshEnabled && xOverScroll && scrollEnabled;
	}

	@Override
	protected boolean hidesPullOnRefresh() {
		return autoHideRefreshBar;
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.HORIZONTAL;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ViewPager pager = getRefreshableView();
		return pager.getAdapter() == null || pager.getCurrentItem() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ViewPager pager = getRefreshableView();
		PagerAdapter adapter = pager.getAdapter();
		return loadMoreEnabled && E && (adapter == null || pager.getCurrentItem() == adapter.getCount() - 1);
	}
}
