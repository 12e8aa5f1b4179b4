/*
 * Overlay layout that dims the whole screen except a rectangular hole, so one control stands out
 * during a guide step. Callers set holeLeft, holeTop, holeRight and holeBottom, then call
 * setMaskVisible. onDraw paints four translucent bands around the hole, or nothing while the mask
 * is hidden.
 */
package com.belleria.war2victory.game.newbieguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import app.ui.util2.ScreenMetrics;

public class NewbieGuideMaskView extends AbsoluteLayout {

	public Paint maskPaint;
	
	public float holeTop;
	
	public float holeLeft;
	
	public float holeBottom;
	
	public float holeRight;
	
	/**
	 * ARGB mask colour: the top byte 0xB2 (178 of 255) is the alpha, so the dimming stays partly
	 * see-through.
	 */
	public int maskColor = 0xB2000000;
	
	public boolean maskVisible = false;
	
	public NewbieGuideMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Path path = new Path();
		
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		maskPaint = new Paint();
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setAntiAlias(true);

		// Layouts skip onDraw by default; clearing this flag is what lets the mask be painted.
		this.setWillNotDraw(false);
	}
	
	public NewbieGuideMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Path path = new Path();
		
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, 
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		
		maskPaint = new Paint();
		maskPaint.setStyle(Paint.Style.FILL);
		maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setAntiAlias(true);
		this.setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (maskVisible) {
			maskPaint.setColor(maskColor);
			// The bands are full width above holeTop, left of holeLeft, full width below
			// holeBottom, and right of holeRight. Widths and heights come from ScreenMetrics, not
			// from the view's own size.
			canvas.drawRect(0, 0, ScreenMetrics.width + 0, holeTop, maskPaint);
			canvas.drawRect(0, holeTop, holeLeft, holeBottom, maskPaint);
			canvas.drawRect(0, holeBottom , ScreenMetrics.width + 0,
					ScreenMetrics.height + 0, maskPaint);
			canvas.drawRect(holeRight, holeTop, ScreenMetrics.width + 0, holeBottom,
					maskPaint);
		} else {
			canvas.drawColor(0x00000000);
		}
	}
	
	public void setMaskVisible(boolean visible) {
		maskVisible = visible;
		// The hole fields have no setter that redraws, so set them before this call.
		this.invalidate();
	}
}
