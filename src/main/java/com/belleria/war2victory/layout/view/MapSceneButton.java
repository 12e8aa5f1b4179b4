/*
 * Draws a green and a red dot over an image button, placing two map positions onto a
 * diamond-shaped minimap. setPointPositions converts both positions and requests a redraw.
 * onSizeChanged sets the minimap area to the view size less 10 px in width and 40 px in height;
 * 186x106 is used until then.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MapSceneButton extends ImageButton {

	public int greenX = 0;
	public int greenY = 0;
	public int redX = 0;
	public int redY = 0;
	public final Paint pointPaint = new Paint();

	public int mapWidth = 186;
	public int mapHeight = 106;

	public MapSceneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapSceneButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPointPositions(int selfx, int selfy, int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}

		// x/width and y/height map onto a diamond. The origin lands at the top corner (mapWidth /
		// 2 + 16, 13), and full x with zero y lands at the right corner. With 186x106 these are
		// (109, 13) and (202, 66).
		greenX = (int) (mapWidth * (1 + selfx / (float) width) / 2f + 16f - mapWidth * (selfy / (float) height) / 2f);
		greenY = (int) ((selfx / (float) width) * mapHeight / 2f + ((selfy / (float) height) * mapHeight / 2f + 13f));
		redX = (int) (mapWidth * (1 + x / (float) width) / 2f + 16f - mapWidth * (y / (float) height) / 2f);
		redY = (int) ((x / (float) width) * mapHeight / 2f + ((y / (float) height) * mapHeight / 2f + 13f));
		// Invalidation goes through the Handler, so it runs on the Looper of the thread that
		// constructed the view.
		invalidateHandler.sendEmptyMessage(0);
	}

	public final Handler invalidateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MapSceneButton.this.invalidate();
		}
	};

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setColor(Color.GREEN);
		canvas.drawCircle(greenX, greenY, 4, pointPaint);
		pointPaint.setColor(Color.RED);
		canvas.drawCircle(redX, redY, 4, pointPaint);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mapWidth = w - 10;
		mapHeight = h - 40;
	}

}
