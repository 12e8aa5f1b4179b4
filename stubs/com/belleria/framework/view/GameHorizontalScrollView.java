// Replacement (stubs/) for the maker's widget com.belleria.framework.view.GameHorizontalScrollView:
// a HorizontalScrollView that reports its horizontal scroll position to the listener set with
// setOnScrollListner.
package com.belleria.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class GameHorizontalScrollView extends HorizontalScrollView {
	/** Callers implement either onScroll or onScrollChanged; both are called with the new scrollX. */
	public interface OnScrollListener {
		default void onScroll(int scrollX) {
		}

		default void onScrollChanged(int scrollX) {
		}
	}

	private OnScrollListener listener;

	public GameHorizontalScrollView(Context context) {
		super(context);
	}

	public GameHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GameHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListner(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null) {
			listener.onScroll(l);
			listener.onScrollChanged(l);
		}
	}
}
