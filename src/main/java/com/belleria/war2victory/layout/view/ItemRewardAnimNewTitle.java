/*
 * Plays a reward-title animation entirely inside onDraw, which advances one step per frame and
 * re-posts itself every 60 ms. The stageDone flags chain the phases in order: stage 1 slides the
 * submarine image left while it and the photoelectric image fade in, stage 2 slides the tank in
 * from the right edge, and stage 3 grows a text image. After that a bullet image repeats a cycle
 * of three sweeps. Each phase loads its bitmaps and rects on its first frame, and all sizes come
 * from the width, height and scale set in onSizeChanged.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;

/** 物品奖励标题动画 */
public class ItemRewardAnimNewTitle extends View {
	/** 坦克标题图片索引 */
	public final int tankTitleRes = R.drawable.reward_title_tank;
	/** 坦克标题图片 */
	public Bitmap tankBitmap;
	/** 画笔 */
	public Paint tankPaint;
	/** 坦克X坐标 */
	public int tankX;
	/** 潜水艇标题图片索引 */
	public final int submarineTitleRes = R.drawable.reward_title_submarine;
	/** 潜水艇标题图片 */
	public Bitmap submarineBitmap;
	/** 光电标题图片 */
	public Bitmap photoelectricBitmap;
	/** 潜水艇与光电图片画笔 */
	public Paint paint;
	/** 光电图片 原图片 位置信息 */
	public Rect photoelectricSrcRect;
	/** 光电图片 新位置 信息 */
	public Rect photoelectricDestRect;

	/** 子弹图片索引 */
	public final int bulletTitleRes = R.drawable.reward_title_bullet;
	/** 子弹图标 */
	public Bitmap bulletBitmap;
	/** 子弹源位置图片信息 */
	public Rect bulletSrcRect;
	/** 子弹显示位置 图片信息 */
	public Rect bulletDestRect;
	/** 子弹X位置 */
	public int bulletX;
	/** 子弹Y位置 */
	public int bulletY;
	/** 子弹位置 */
	public int[][] bulletPositions = new int[3][2];
	/** 子弹显示位置宽度 */
	public int bulletWidth;
	/** 子弹显示位置高度 */
	public int bulletHeight;
	/** 子弹重新开始 */
	public boolean bulletRestart = true;
	/** 子弹索引 */
	public int bulletIndex;
	/** 子弹已经初始化 */
	public boolean bulletsReady;

	/** 光电图片索引 */
	public final int photoelectricTitleRes = R.drawable.reward_title_photoelectric;

	/** 普通文字 图片 资源Id */
	public static final int[] titleTextIds =
	{ //
	R.drawable.reward_title_text_1, //
			R.drawable.reward_title_text_1, //
			R.drawable.reward_title_text_1, //
			R.drawable.reward_title_text_4 };
	/** 标题文本缩放比例 */
	public float textScale;
	/** 文字位图 对象 */
	public Bitmap textBitmap;
	/** 文字显示信息 */
	public Rect textSrcRect;
	/** 文字 停止 位置信息 */
	public Rect textDestRect;
	/** 文字图片索引 */
	public byte textIndex;
	/** 宽度 */
	public int width;
	/** 高度 */
	public int height;
	/** 缩放 */
	public float scale;

	/** 潜水艇位置已初始化 */
	public boolean submarineInit = false;
	/** 光电图片位置已初始化 */
	public boolean photoelectricInit = false;
	/** 动画阶段完成 */
	public boolean[] stageDone = new boolean[4];

	/** 坦克透明度 */
	public int tankAlpha;
	/** 坦克大图是否初始化 */
	public boolean tankInit = false;
	/** 潜水艇位置 图片信息 */
	public Rect submarineSrcRect;
	/** 潜水艇显示位置 图片信息 */
	public Rect submarineDestRect;
	/** 坦克原图片 位置信息 */
	public Rect tankSrcRect;
	/** 坦克目标位置 图片信息 */
	public Rect tankDestRect;

	/** 潜水艇X坐标 */
	public int submarineX;
	/** 潜水艇与光电图片透明度 */
	public int alpha = 0;

	public ItemRewardAnimNewTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ItemRewardAnimNewTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Earlier phases keep being drawn in their final state while later ones run, because each draw
	 * call sits outside its phase's update block, and each later block is gated on the previous
	 * flag.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!stageDone[0]) {
			if (!stageDone[1]) {
				if (submarineBitmap == null) {
					submarineBitmap = ImageLoader.loadResourceBitmap(submarineTitleRes);
				}
				if (photoelectricBitmap == null) {
					photoelectricBitmap = ImageLoader.loadResourceBitmap(photoelectricTitleRes);
				}
				if (paint == null) {
					paint = new Paint();
				}
				final int submarineHeight = (int) (scale * 309);
				final int submarineWidth = (int) (scale * 1416);
				if (submarineDestRect == null) {
					submarineDestRect = new Rect();
				}
				if (submarineSrcRect == null) {
					submarineSrcRect = new Rect();
					submarineSrcRect.set(0, 0, 1416, 309);
				}
				// The first frame starts the submarine at mid-width, and later frames move it 100
				// px left, clamped at the centered x. With width 1416 and scale 1 the target is 0,
				// reached on the eighth move: 708, 608, ..., 8, then -92 clamped to 0.
				if (!submarineInit) {
					submarineX = width / 2;
					submarineInit = true;
				} else {
					submarineX -= 100;
					final int x = (width - submarineWidth) / 2;
					if (submarineX < x) {
						submarineX = x;
					}
				}
				submarineDestRect.set(submarineX, 0, submarineX + submarineWidth, submarineHeight);
				if (!photoelectricInit) {
					if (photoelectricDestRect == null) {
						photoelectricDestRect = new Rect();
					}
					if (photoelectricSrcRect == null) {
						photoelectricSrcRect = new Rect();
						photoelectricSrcRect.set(0, 0, 1391, 448);
					}
					photoelectricDestRect.set(0, 0, width, height);
					photoelectricInit = true;
				}
				// Fades in by 40 per frame, clamped at 255 (0, 40, ..., 240, 255). Stage 1 ends once
				// fully opaque and the submarine has reached its centered position.
				if (alpha < 255) {
					alpha += 40;
					if (alpha > 255) {
						alpha = 255;
					}
				}
				paint.setAlpha(alpha);
				if (alpha >= 255 && submarineX <= (width - submarineWidth) / 2) {
					stageDone[1] = true;
				}
			}
			canvas.drawBitmap(submarineBitmap, submarineSrcRect, submarineDestRect,
					paint);
			canvas.drawBitmap(photoelectricBitmap, photoelectricSrcRect, photoelectricDestRect,
					paint);
		}
		if (stageDone[1]) {
			if (!stageDone[2]) {
				if (tankPaint == null) {
					tankPaint = new Paint();
				}
				if (tankBitmap == null) {
					tankBitmap = ImageLoader.loadResourceBitmap(tankTitleRes);
				}
				// The paint takes tankAlpha before this frame's increase further down, so the
				// tank's first frame is drawn fully transparent.
				tankPaint.setAlpha(tankAlpha);
				final int tankWidth = (int) (scale * 611);
				final int tankHeight = (int) (scale * 217);
				if (tankDestRect == null) {
					tankDestRect = new Rect();
				}
				// The tank enters at the right edge and moves 100 px left per frame until its
				// right side meets the view's right edge. Width 1416 and scale 1 give tankWidth
				// 611 and a stop x of 805, reached as 1416, 1316, ..., 816, then 716 clamped to
				// 805.
				if (!tankInit) {
					tankX = width;
					tankInit = true;
				} else {
					tankX -= 100;
					final int x = width - tankWidth;
					if (tankX < x) {
						tankX = x;
					}
				}
				if (tankSrcRect == null) {
					tankSrcRect = new Rect();
					tankSrcRect.set(0, 0, 611, 217);
				}
				tankDestRect.set(tankX, height / 3, tankX + tankWidth, height / 3 + tankHeight);
				// The 1 px slack covers truncating scale * 611 alone for tankWidth versus
				// truncating width minus it here. Scale 0.5 with width 700 stops tankX at 395
				// while this side is 394, and 395 - 1 passes.
				if (tankX - 1 <= (int) (width - scale * 611)) {
					stageDone[2] = true;
				}
			}
			if (tankAlpha < 255) {
				tankAlpha += 40;
				if (tankAlpha > 255) {
					tankAlpha = 255;
				}
			}
			canvas.drawBitmap(tankBitmap, tankSrcRect, tankDestRect, tankPaint);
		}
		if (stageDone[2]) {
			if (!stageDone[3]) {
				if (textBitmap == null) {
					textBitmap = ImageLoader.loadResourceBitmap(titleTextIds[textIndex]);
				}
				if (textSrcRect == null) {
					textSrcRect = new Rect(0, 0, 231, 39);
				}
				if (textDestRect == null) {
					textDestRect = new Rect();
				}
				// textScale grows by 0.5 per frame from 0, so the text reaches its final 3x size
				// on the sixth frame, which ends stage 3.
				textScale += 0.5;
				// 文字宽度
				final float textWidth = 231 * scale * textScale;
				// 文字高度
				final float textHeight = 39 * scale * textScale;
				// 计算目标文字 居中位置
				final int left = (int) ((width / 2 - textWidth) / 2f);
				final int top = (int) ((height - textHeight) / 2f);
				final int right = (int) (left + textWidth);
				final int bottom = (int) (top + textHeight);
				// The text is centered horizontally within the left half of the view and
				// vertically in the full height. Width 1416, height 448, scale 1 and textScale 3
				// give a 693x117 rect at left 7, top 165.
				textDestRect.set(left, top, right, bottom);
				if (textScale >= 3) {
					stageDone[3] = true;
				}
			}
			canvas.drawBitmap(textBitmap, textSrcRect, textDestRect, null);
		}
		if (stageDone[3]) {
			if (!bulletsReady) {
				if (bulletBitmap == null) {
					bulletBitmap = ImageLoader.loadResourceBitmap(bulletTitleRes);
				}
				if (bulletSrcRect == null) {
					bulletSrcRect = new Rect(0, 0, 283, 49);
				}
				if (bulletDestRect == null) {
					bulletDestRect = new Rect();
					bulletWidth = (int) (283 * scale);
					bulletHeight = (int) (49 * scale);
				}
				// Runs once. Pass 0 starts at the tank's x, captured now, and two thirds down, so
				// later cycles reuse this tankX. Passes 1 and 2 start at mid-width, at one third
				// and half height.
				bulletPositions[0][0] = tankX;
				bulletPositions[0][1] = height * 2 / 3;
				bulletPositions[1][0] = width / 2;
				bulletPositions[1][1] = height * 1 / 3;
				bulletPositions[2][0] = width / 2;
				bulletPositions[2][1] = height / 2;
				bulletX = bulletPositions[0][0];
				bulletY = bulletPositions[0][1];
				bulletRestart = false;
				bulletsReady = true;
			} else {
				// After the third pass, the bullet draw and the 60 ms repost are skipped. The next
				// frame comes 3 s later and restarts from pass 0.
				if (bulletIndex >= 3 && bulletRestart) {
					bulletIndex = 0;
					postInvalidateDelayed(3000);
					return;
				}
				if (bulletRestart) {
					bulletX = bulletPositions[bulletIndex][0];
					bulletY = bulletPositions[bulletIndex][1];
					bulletRestart = false;
				} else {
					// Each frame moves the bullet 200 px left and 25 px up. From (805, 298) it
					// reaches x -195 on the fifth move, which ends the pass, and the bullet is
					// still drawn there on that frame.
					bulletX -= 200;
					bulletY -= 25;
				}
				if (bulletX <= 0 || bulletY <= 0) {
					bulletRestart = true;
					bulletIndex++;
				}
			}
			bulletDestRect.set(bulletX, bulletY, bulletX + bulletWidth, bulletY + bulletHeight);
			canvas.drawBitmap(bulletBitmap, bulletSrcRect, bulletDestRect, null);
		}
		postInvalidateDelayed(60);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		final float scaleX = (float) w / (float) 1416;
		final float scaleY = (float) h / (float) 448;
		// The smaller ratio fits the whole 1416x448 design inside the view; a 708x448 view gives
		// scale 0.5.
		scale = Math.min(scaleX, scaleY);
	}
}
