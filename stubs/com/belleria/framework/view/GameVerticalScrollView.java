// Replacement (stubs/) for the maker's widget com.belleria.framework.view.GameVerticalScrollView:
// a ScrollView that reports its vertical scroll position to the listener set with
// setOnScrollListner.
package com.belleria.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class GameVerticalScrollView extends ScrollView {
	/** Callers implement either onScroll or onScrollChanged; both are called with the new scrollY. */
	public interface OnScrollListener {
		default void onScroll(int scrollY) {
		}

		default void onScrollChanged(int scrollY) {
		}
	}

	private OnScrollListener listener;

	public GameVerticalScrollView(Context context) {
		super(context);
	}

	public GameVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameVerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListner(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScroll(t);
			listener.onScrollChanged(t);
		}
	}
}
