/*
 * Plays a named frame animation from ImageCache, optionally over the net background image, inside
 * a 214x108 design area scaled to fit and centered in the view. Either play method records the
 * names, computes the layout and starts a loop in which onDraw draws one frame and redraws every
 * 30 ms. The index that ImageCache.draw returns is stored and passed back on the next frame, so
 * the cache drives the frame sequence.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;

import app.image.ImageCache;
import app.ui.util2.BitmapUtils;

public class NetAnimationView extends ImageView {
	
	public String animationName;
	public String animationSet;
	public int frameIndex;
	public int offsetX;
	public int offsetY;
	public Bitmap background;
	public float scale;
	public int viewWidth;
	public int viewHeight;
	public boolean started = false;

	public NetAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NetAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Leaves in place any background from an earlier playAnimationWithBackground call, so that
	 * background is still drawn if usable.
	 */
	public void playAnimation(String animationName, String animationSet) {
		this.animationName = animationName;
		this.animationSet = animationSet;
		updateScale();
		started = true;
		invalidate();
	}

	public void playAnimationWithBackground(String animationName, String animationSet) {
		this.animationName = animationName;
		this.animationSet = animationSet;
		background = GameActivity.instance.getSceneData().getImages().getNetBackground();
		updateScale();
		started = true;
		invalidate();
	}

	/** 按214x108的区域计算缩放与居中偏移 */
	public final void updateScale() {
		float maxScale = Math.min((float) viewWidth / 214f, (float) viewHeight / 108f);
		scale = maxScale;
		maxScale = (float) viewWidth / scale;
		// A 214x216 view gives scale 1, offsetX 0 and offsetY (216 - 108) / 2 = 54.
		offsetX = (int) ((maxScale - 214f) / 2f);
		maxScale = (float) viewHeight / scale;
		offsetY = (int) ((maxScale - 108f) / 2f);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (!started) {
			super.onDraw(canvas);
		} else {
			canvas.save();
			canvas.scale(scale, scale);
			if (BitmapUtils.isUsable(background)) {
				canvas.drawBitmap(background, offsetX, offsetY, null);
			}
			frameIndex = ImageCache.getInstance().draw(GameActivity.instance, canvas, //
					null, //
					offsetX, //
					offsetY, //
					animationName, //
					animationSet, //
					frameIndex);
			canvas.restore();
			postInvalidateDelayed(30);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Before a play call, the layout is left for the play method to compute.
		if (started) {
			updateScale();
		}
	}
}
