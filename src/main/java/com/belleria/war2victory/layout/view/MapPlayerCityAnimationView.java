/*
 * Shows the ImageView's normal content until setAnimation starts a looping FireEffect. From then
 * on, onDraw advances one frame per call, wrapping at frameCount, and redraws every 30 ms. The
 * effect lives in a 214x108 design space that updateLayout scales to fit and centers inside the
 * view.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import war.battle.render.overlay.FireEffect;

public class MapPlayerCityAnimationView extends ImageView {
	public FireEffect animation;
	public boolean animating = false;
	public float scale;
	public int viewWidth;
	public int viewHeight;
	public int offsetX;
	public int offsetY;
	public Paint textPaint;
	public boolean reversed;

	public MapPlayerCityAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapPlayerCityAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 按214x108的区域计算缩放与居中偏移 */
	public final void updateLayout() {
		float maxScale = Math.min((float) viewWidth / 214f, (float) viewHeight / 108f);
		scale = maxScale;
		maxScale = (float) viewWidth / scale;
		// Offsets are in scaled units: a 428x108 view gives scale 1, offsetX (428 - 214) / 2 = 107
		// and offsetY 0.
		offsetX = (int) ((maxScale - 214f) / 2f);
		maxScale = (float) viewHeight / scale;
		offsetY = (int) ((maxScale - 108f) / 2f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!animating) {
			super.onDraw(canvas);
		} else {
			canvas.save();
			canvas.scale(scale, scale);
			animation.frame++;
			if (animation.frame >= animation.frameCount) {
				animation.frame = 0;
			}
			// The effect is anchored at the horizontal middle and bottom edge of the 214x108
			// design area.
			animation.draw(canvas, textPaint, offsetX + 107, offsetY + 108, reversed);
			canvas.restore();
			postInvalidateDelayed(30);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		if (animating) {
			updateLayout();
		}
	}

	public void setAnimation(boolean reversed) {
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTypeface(Typeface.create("BOLD", Typeface.BOLD));
			textPaint.setTextSize(17);
		}
		this.reversed = reversed;
		animation = new FireEffect();
		// The layout is computed here because onSizeChanged recomputes it only once animating is
		// set. Each call replaces the effect with a new FireEffect.
		updateLayout();
		animating = true;
		invalidate();
	}

}
