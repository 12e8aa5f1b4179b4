/*
 * Draws an animated shine over a diamond icon: a light strip sweeps from right to left, and two
 * star sprites begin fading in as it passes three quarters and then one quarter of the width.
 * onSizeChanged builds every resource and sets width last. onDraw draws nothing until width is
 * positive, and it reschedules itself every 30 ms either way.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.menu.SpinningFadeSprite;

public class DiamondIconView extends View {

	public Bitmap starBitmap;
	public Bitmap lightBitmap;
	public int width;
	
	public Paint paint;
	public SpinningFadeSprite[] particles;
	
	/** 钻石光斑 */
	public int sweepX;
	
	public DiamondIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DiamondIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(width > 0){
			particles[0].draw(canvas);
			particles[1].draw(canvas);
			
			if(sweepX < -lightBitmap.getWidth()){
				// Once the strip is fully off the left edge it restarts 1600 pixels beyond the
				// right edge, which at 20 pixels a frame is 80 frames of pause.
				sweepX = width + 1600;
			}else{
				if(sweepX <= width){
					paint.setAlpha(255);
					canvas.drawBitmap(lightBitmap, sweepX, 0f, paint);
				}
				// The thresholds use integer division: with width 200 they are 150 and 50.
				if(sweepX < width / 4 * 3){
					if(!particles[1].active){
						particles[1].alpha = 0;
						particles[1].fadingIn = true;
						particles[1].active = true;
					}
				}
				if(sweepX < width / 4){
					if(!particles[0].active){
						particles[0].alpha = 0;
						particles[0].fadingIn = true;
						particles[0].active = true;
					}
				}
				sweepX -= 20;
			}
		}
		
		postInvalidateDelayed(30);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = 0;
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(isInEditMode()){
			return;
		}
		
		if(starBitmap == null){
			starBitmap = ImageLoader.loadResourceBitmap(com.belleria.war2victorylib.R.drawable.reward_anim_star);
		}
		if(lightBitmap == null){
			lightBitmap = ImageLoader.loadResourceBitmap(com.belleria.war2victorylib.R.drawable.resbar_gem_light);
		}		
		// The light strip is rescaled to the view's height each time the size changes, keeping its
		// width.
		lightBitmap = GameUiUtils.scaleBitmapToSize(lightBitmap, lightBitmap.getWidth(), h);

		paint = new Paint();
		paint.setAntiAlias(true);
		
		particles = new SpinningFadeSprite[2];
		// The stars sit at (h/4, h/4) and (3h/4, 3h/4), so on a view 100 pixels high they are at
		// (25, 25) and (75, 75).
		particles[0] = new SpinningFadeSprite(h / 4, h / 4, starBitmap, paint);
		particles[1] = new SpinningFadeSprite(h / 4 * 3, h / 4 * 3, starBitmap, paint);
		
		width = w;
		sweepX = w;
	}
}
