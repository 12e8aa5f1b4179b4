/*
 * A TextView that forces a software layer in both constructors, so this view is drawn without
 * hardware acceleration whatever the window's setting.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CompatibleTextView extends TextView {
	public CompatibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public CompatibleTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

}
