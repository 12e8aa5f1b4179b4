/*
 * Adds no behaviour of its own: a GradientTextView subclass whose two inflation constructors pass
 * straight to the superclass.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.util.AttributeSet;

public class MarqueeTextView extends GradientTextView {

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
