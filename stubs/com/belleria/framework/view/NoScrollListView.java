// Replacement (stubs/) for the maker's widget com.belleria.framework.view.NoScrollListView: a
// ListView that measures to the height of all its rows, so that it shows them all inside a
// scrolling parent; setStretched(false) makes it measure as a plain ListView.
package com.belleria.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {
	private boolean stretched = true;

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStretched(boolean stretched) {
		if (this.stretched != stretched) {
			this.stretched = stretched;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, stretched
				? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
	}
}
