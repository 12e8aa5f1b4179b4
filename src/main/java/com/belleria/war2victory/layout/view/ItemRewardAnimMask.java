/*
 * A LinearLayout that prepares the resources for an item reward animation: a golden text paint
 * with a shadow, eight title frame bitmaps, a star particle bitmap, two light bitmaps, two
 * matrices and a five-slot particle array. Both constructors call initDrawables, which loads
 * everything once and is skipped in layout previews. setTitle and onSizeChanged only store the
 * title and the width, and draw and onLayout pass straight to the parent class.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.ui.util2.UiUtils;
import app.game.client.view.sprite.ParticleSprite;

/**
 * 道具奖励动画蒙板
 */
public class ItemRewardAnimMask extends LinearLayout {

	/** 文字描边画笔 */
	public Paint textPaint;

	/** 精灵画笔 */
	public Paint paint;

	/** 光1图片 */
	public Bitmap light1Bitmap;

	/** 光2图片 */
	public Bitmap light2Bitmap;

	/** 文字框图片数组 */
	public static final int[] titleBgIds = { R.drawable.reward_title_bg1, R.drawable.reward_title_bg2, R.drawable.reward_title_bg3, R.drawable.reward_title_bg4, R.drawable.reward_title_bg5, R.drawable.reward_title_bg6,
			R.drawable.reward_title_bg7, R.drawable.reward_title_bg8 };

	/** 文字框图片数组 */
	public Bitmap[] titleBitmaps;

	/** 粒子图片 */
	public Bitmap starBitmap;

	/** 矩阵1 */
	public Matrix matrix1;

	/** 矩阵2 */
	public Matrix matrix2;

	/** 原位置 */
	public Rect srcRect;

	/** 目标位置 */
	public Rect dstRect;

	/** 特效粒子数组 */
	public ParticleSprite[] particles;

	/** 生存週期 */
	public int lifeTime = 0;

	/** 动画帧索引 */
	public int elapsed = 0;

	/** 文本框图片帧索引 */
	public int frameIndex;

	/** 文本框图片帧间隔 */
	public int offset = 0;

	/** 显示内容 */
	public String title;

	/** 宽度 */
	public int width;

	/** 是否已初始化 */
	public boolean initialized = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public ItemRewardAnimMask(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		// Runs after super returns, so the field initialisers have already run and the values set
		// here, such as lifeTime 40, are not reset by them.
		initDrawables();
	}

	public ItemRewardAnimMask(Context context, AttributeSet attrs) {

		super(context, attrs);
		initDrawables();
	}

	/**
	 * 初始化图片
	 */
	public final void initDrawables() {

		// 初始化动画资源
		if (!initialized && isInEditMode() == false) {
			// Set first, so any later call returns without reloading.
			initialized = true;

			// 设置起始动画帧索引
			frameIndex = 0;
			// 生命週期
			lifeTime = 40;

			// 设置画笔
			starBitmap = ImageLoader.loadResourceBitmap(R.drawable.reward_anim_star);
			paint = new Paint();
			paint.setAntiAlias(true);
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			// Centre alignment makes the x passed to drawText the middle of the text.
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setColor(getContext().getResources().getColor(R.color.golden));
			// The size is 20 dp converted to pixels, so it follows screen density.
			textPaint.setTextSize(UiUtils.dpToPx(20.0f));
			textPaint.setShadowLayer(1, 1, 1, Color.BLACK);

			// 设置矩阵
			srcRect = new Rect();
			matrix1 = new Matrix();
			matrix2 = new Matrix();

			// 初始化精灵组
			particles = new ParticleSprite[5];

			// 初始化文字框
			titleBitmaps = new Bitmap[titleBgIds.length];
			// Loads one bitmap per id, in the order of titleBgIds.
			for (int i = 0; i < titleBgIds.length; i++) {
				titleBitmaps[i] = ImageLoader.loadResourceBitmap(titleBgIds[i]);
			}
			// The destination rectangle takes the first frame's size.
			dstRect = new Rect(0, 0, titleBitmaps[0].getWidth(), titleBitmaps[0].getHeight());

			// 生成光图片资源
			light1Bitmap = ImageLoader.loadResourceBitmap(R.drawable.reward_anim_light1);
			light2Bitmap = ImageLoader.loadResourceBitmap(R.drawable.reward_anim_light2);

			// 允许DRAW
			setWillNotDraw(false);
		}
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 */
	@Override
	public void draw(Canvas canvas) {

		// Adds no drawing of its own; the result is whatever the parent class draws.
		super.draw(canvas);
	}

	/**
	 * 设置显示内容
	 * 
	 * @param title
	 */
	public void setTitle(String title) {

		// Only stores the text; nothing here redraws the view.
		this.title = title;
	}

	/**
	 * 尺寸改变事件
	 * 
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		this.width = w;
	}

	/**
	 * 布局改變事件
	 * 
	 * @param changed
	 * @param l
	 * @param t
	 * @param r
	 * @param b
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
	}
}
