/*
 * Draws its text twice: first with a black shadow and no shader, then without the shadow but with
 * a vertical gradient, so the gradient fill sits on top of a shadowed copy. colorIndex picks one
 * of four start and end colour pairs, and updateGradient rebuilds the shader whenever the index
 * changes.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {

	public static final int[] startColors = new int[] { 0xFFFFCC00, 0xFFE28622, 0xFFFFFFFF, 0xFFD9FF28 };
	public static final int[] endColors = new int[] { 0xFFFF9C00, 0xFFFF1700, 0xFFB2B2B2, 0xFF457A00 };

	public int colorIndex;
	public Shader gradient;

	public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		updateGradient();
	}

	public GradientTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		updateGradient();
	}

	public final void updateGradient() {
		// The gradient spans y from 0 to 40 pixels, and CLAMP keeps the end colour below that.
		gradient = new LinearGradient(0, 0, 0, 40,
				startColors[colorIndex], endColors[colorIndex], Shader.TileMode.CLAMP);
	}

	@Override
	public boolean isFocused() {
		// Always reports focus, so TextView code that checks isFocused behaves as if the view had
		// focus.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();

		paint.setShadowLayer(2, 2, 2, Color.BLACK);

		getPaint().setShader(null);
		super.onDraw(canvas);

		getPaint().clearShadowLayer();
		paint.setShader(gradient);
		super.onDraw(canvas);
	}

	public void setColor(int colorIndex) {
		// Indexes outside 0 to 3, or equal to the current one, are ignored.
		if (colorIndex >= 0 && 
				colorIndex < startColors.length && 
				this.colorIndex != colorIndex) {
			this.colorIndex = colorIndex;
			updateGradient();
		}
	}

}
