/*
 * Page-indicator view that draws count dot bitmaps in a centred row near its bottom edge, with the
 * dot at index shown in the highlighted bitmap; setCount and setIndex trigger a redraw.
 */
package com.belleria.war2victory.game.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;

public class IndicationDotList extends View {
	
	public int count = 0;
	
	public int space = 16;

	public int index = 0;
	
	/**
	 * Static, so every instance shares the size that the most recent constructor read.
	 */
	public static int dotWidth = 0;
	
	public static int dotHeight = 0;
	
	public Bitmap dotBitmap = 
		GameUiUtils.drawableToBitmap(getResources().getDrawable(
				R.drawable.horizonal_view_dot));
	
	public Bitmap currentDotBitmap = 
		GameUiUtils.drawableToBitmap(getResources().getDrawable(
				R.drawable.horizonal_view_dot_cur));
	
	public IndicationDotList(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotWidth = dotBitmap.getWidth();
        dotHeight = dotBitmap.getHeight();
	}
	
	@Override
	public void draw(Canvas canvas) {
		int width = this.getWidth();
		// Centres the row: with width 400, count 3, dotWidth 20 and space 16, left is (400 - 60 -
		// 32) / 2 = 154.
		int left = (width - dotWidth * count - (count - 1) * space) / 2;
		// Places each dot's vertical centre 10 px above the bottom edge.
		int top = this.getHeight() - 10 - dotHeight / 2;
		Paint paint = new Paint();
		for (int i = 0; i < count; i ++) {
			// An index outside 0..count-1 leaves every dot unhighlighted.
			if (i == index) {
				canvas.drawBitmap(currentDotBitmap, left + i * dotWidth + space * i, top, paint);
			} else {
				canvas.drawBitmap(dotBitmap, left + i * dotWidth + space * i, top, paint);
			}
		}
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
		this.invalidate();
	}
	
	public void setIndex(int index) {
		this.index = index;
		this.invalidate();
	}

	public void setSpace(int space) {
		// This setter does not invalidate, so the new gap only shows on the next redraw.
		this.space = space;
	}

}
