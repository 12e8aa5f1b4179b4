/*
 * Draws a horizontal bar from two nine-patch images: a full-width background and a foreground
 * whose width is a percentage of it. Both constructors load the images, setProgress sizes the two
 * rectangles, and onDraw paints the background and then the foreground over the view's own image.
 */
package com.belleria.war2victory.game.ui.map.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;

/**
 * 怪物Power血条
 */
public class CreepPowerBar extends ImageView {

	public NinePatch bgPatch;//九宫片进度条背景
	public NinePatch progressPatch;//九宫片进度条
	public Bitmap bgBitmap;
	public Bitmap progressBitmap;
	
	/**
	 * Both rectangles stay empty (all zero) until setProgress runs, so nothing visible is drawn
	 * before that.
	 */
	public Rect barRect = new Rect();
	public Rect progressRect = new Rect();

	public CreepPowerBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadResources();
	}

	public void loadResources() {
		if(bgPatch == null) {
			bgBitmap = ImageLoader.loadResourceBitmap(R.drawable.hp_bg);
			bgPatch = new NinePatch(bgBitmap, bgBitmap.getNinePatchChunk(), null);
		}
		
		if(progressPatch == null) {
			progressBitmap = ImageLoader.loadResourceBitmap(R.drawable.hp_pro);
			progressPatch = new NinePatch(progressBitmap, progressBitmap.getNinePatchChunk(), null);
		}
	}
	
	public void setProgress(int itemWidth, int progress) {
		barRect.set(0, 0, itemWidth, bgPatch.getHeight());
		// Integer percentage of the full width, e.g. itemWidth 200 and progress 45 give a right
		// edge of 90; both bars use the background patch's height.
		progressRect.set(0, 0, itemWidth * progress / 100, bgPatch.getHeight());
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isInEditMode()) {
			return;
		}
		
		bgPatch.draw(canvas, barRect);
		progressPatch.draw(canvas, progressRect);
	}


	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	public CreepPowerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadResources();
	}
}
