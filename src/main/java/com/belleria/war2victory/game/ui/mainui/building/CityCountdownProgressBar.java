/*
 * Animated progress bar that draws a bitmap stretched to a width proportional to progress. Each
 * frame advances progress by speed and re-invalidates after 20 ms until progress reaches duration.
 * setColor picks the bar and shine bitmaps, and nothing draws while color is below zero. Setting
 * finishing makes the bar, once full, run one pulse of the shine overlay, whose alpha rises and
 * then falls.
 */
package com.belleria.war2victory.game.ui.mainui.building;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;

public class CityCountdownProgressBar extends View {

	public int alpha = 0;

	public int color = -1;

	public long duration = -1L;

	public Bitmap yellowBitmap; // 黄色进度条

	public Bitmap pinkBitmap; // 淡粉色进度条

	public Bitmap grayBitmap; // 灰色进度条

	public Bitmap currentBitmap; // 当前用到进度条

	/**
	 * 进度条闪光的
	 */
	public Bitmap shineBitmap;

	public long startTime;

	public Rect srcRect = new Rect();

	public Rect dstRect = new Rect();

	public int speed = 200;

	public boolean finishing = false;

	public long progress;

	public boolean pulsing = false;

	public boolean alphaReversing = false;

	public Handler handler = new Handler();

	public Runnable invalidateRunnable = new Runnable() {

		@Override
		public void run() {
			CityCountdownProgressBar.this.invalidate();
		}
	};

	public Paint paint = new Paint();

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (color < 0) {
			return;
		}

		if (startTime != 0) {
			// Only the right edge is computed, with startTime as the divisor: progress 500, width
			// 200 and startTime 1000 give 100 px. Left, top and bottom keep whatever dstRect
			// already holds.
			dstRect.right = (int) (progress * getWidth() / startTime);
		}
		if (progress < duration) {
			progress += speed;
			// Clamps the last step: with speed 200 and duration 1000, progress 900 becomes 1000,
			// and no further redraw is posted for progress.
			if (progress > duration) {
				progress = duration;
			}

			// 设置延迟
			handler.postDelayed(invalidateRunnable, 20);
		}

		if (finishing && progress >= duration) {
			finishing = false;
			pulsing = true;
		}

		canvas.drawBitmap(currentBitmap, srcRect, dstRect, null);

		if (pulsing) {
			// 搏动进度条
			if (alphaReversing) {
				alpha -= 30;
				if (alpha < 0) {
					alpha = 0;
					alphaReversing = false;
					pulsing = false;
				}
			} else {
				alpha += 30;
				if (alpha > 255) {
					alpha = 255;
					alphaReversing = true;
				}

			}

			paint.setAlpha(alpha);
			canvas.drawBitmap(shineBitmap, srcRect, dstRect, paint);
			handler.postDelayed(invalidateRunnable, 20);
		}
	}

	/**
	 * 设置颜色状态值
	 */
	public void setColor(int color) {
		// Skips reloading and redrawing when the colour has not changed.
		if (this.color == color) {
			return;
		}

		// Only 0, 1 and 3 are handled; any other value is still stored in color but leaves
		// currentBitmap and srcRect unchanged.
		switch (color) {
		case 0: // 淡粉色条
			if (pinkBitmap == null) {
				pinkBitmap = ImageLoader.loadResourceBitmap(R.drawable.building_progress_pink);
				shineBitmap = ImageLoader.loadResourceBitmap(R.drawable.building_progress_pink_shine);
			}
			srcRect.set(0, 0, pinkBitmap.getWidth(), pinkBitmap.getHeight());
			currentBitmap = pinkBitmap;
			break;
		case 1: // 黄色条
			if (yellowBitmap == null) {
				yellowBitmap = ImageLoader.loadResourceBitmap(R.drawable.building_progress_yellow);
				shineBitmap = ImageLoader.loadResourceBitmap(R.drawable.building_progress_yellow_shine);
			}

			srcRect.set(0, 0, yellowBitmap.getWidth(), yellowBitmap.getHeight());
			currentBitmap = yellowBitmap;
			break;
		case 3: // 灰色条
			if (grayBitmap == null) {
				grayBitmap = ImageLoader.loadResourceBitmap(R.drawable.building_progress_gray);
				shineBitmap = ImageLoader.loadResourceBitmap(R.drawable.building_progress_gray_shine);
			}

			srcRect.set(0, 0, grayBitmap.getWidth(), grayBitmap.getHeight());
			currentBitmap = grayBitmap;
			break;
		}
		this.color = color;
		this.invalidate();
	}

	public CityCountdownProgressBar(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CityCountdownProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
