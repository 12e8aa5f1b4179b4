/*
 * Draws a tax slider: a nine-patch track holding yellow, green and red nine-patch segments, plus a
 * thumb bitmap. A text label with an arrow appears above each segment wide enough to hold it. Both
 * constructors call initResources, which loads the bitmaps and measures the text. onSizeChanged
 * places the track and calls setProgress, which sizes the red segment from count/total and
 * re-applies value through setValue. setValue turns a value in 0..total into thumbX and the
 * segment rects, redraws, and updates the listener's owner; touch drags feed it new values.
 */
package com.belleria.war2victory.layout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belleria.war2victorylib.R;

import app.resource.ResourceTicker;
import app.ui.guildhall.CityInfoView;
import app.ui.guildhall.CityInfoView.TaxationListener;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.game.client.image.request.base.CityData;

/**
 * 税收调节seekbar
 */
public class NewTaxationSeekBar extends View {
	public Bitmap backgroundBitmap;
	public int backgroundHeight;
	public NinePatch backgroundPatch;
	public Rect backgroundRect;

	public Bitmap slideBallBitmap;
	public int slideBallWidth;
	public int slideBallHeight;

	/**
	 * Yellow runs from the left inset to thumbX, green from thumbX to the right inset, and red
	 * from thumbX for trackLength px. Red is drawn after green, so it covers the start of green.
	 */
	public Bitmap yellowProgressBitmap;
	public NinePatch yellowProgressPatch;
	public int yellowProgressHeight;
	public Rect yellowProgressRect;

	public Bitmap greenProgressBitmap;
	public NinePatch greenProgressPatch;
	public int greenProgressHeight;
	public Rect greenProgressRect;

	public Bitmap redProgressBitmap;
	public NinePatch redProgressPatch;
	public int redProgressHeight;
	public Rect redProgressRect;

	// 滑块当前位置
	public int thumbX;
	/** 进度条Y位置 */
	public int trackY;
	/** 红色进度段的宽度 */
	public int trackLength;

	/** 文本画笔 */
	public Paint textPaint;
	public Bitmap yellowArrow;
	public Bitmap redArrow;
	public Bitmap greenArrow;
	/**
	 * onDraw compares every segment's width with this one measurement before showing that
	 * segment's label.
	 */
	public int yellowLabelWidth;
	public int arrowWidth;
	public int arrowHeight;
	/** 绘制文本 */
	public String greenLabel;

	/** 绘制文本 */
	public String redLabel;

	/** 绘制文本 */
	public String yellowLabel;

	// 当前已使用绘制文本高度
	public int labelHeight;

	// 总进度值
	public int total;
	// 当前值
	public int count;

	// 滑动监听
	public TaxationSeekBarListener listener;

	/**
	 * Current position in 0..total. setValue stores it, and the listener update treats it as the
	 * tax percentage.
	 */
	public int value;

	public int viewWidth;
	public int viewHeight;
	public boolean initialized = false;

	public NewTaxationSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public NewTaxationSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources();
	}

	public final void initResources() {
		if (initialized) {
			return;
		}
		initialized = true;
		new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(25);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.MONOSPACE);
		textPaint.setColor(getContext().getResources().getColor(R.color.white));
		final Paint.FontMetrics fm = textPaint.getFontMetrics();
		labelHeight = (int) Math.ceil(fm.descent - fm.top) + 2;
		greenLabel = getContext().getString(R.string.S10506);
		redLabel = getContext().getString(R.string.nv01s102);
		yellowLabel = getContext().getString(R.string.nv01s103);
		textPaint.measureText(greenLabel);
		textPaint.measureText(redLabel);
		yellowLabelWidth = (int) textPaint.measureText(yellowLabel);
		greenArrow = ImageLoader.loadResourceBitmap(R.drawable.arrow_green);
		yellowArrow = ImageLoader.loadResourceBitmap(R.drawable.arrow_yellow);
		redArrow = ImageLoader.loadResourceBitmap(R.drawable.arrow_red);
		arrowWidth = greenArrow.getWidth();
		arrowHeight = greenArrow.getHeight();
		// Rows stack from the top: a text row of descent minus top plus 2 px, the arrow bitmap, a
		// 6 px gap, then the thumb at trackY.
		trackY = labelHeight + arrowHeight + 6;
		slideBallBitmap = ImageLoader.loadResourceBitmap(R.drawable.slideball);
		slideBallWidth = slideBallBitmap.getWidth();
		slideBallHeight = slideBallBitmap.getHeight();

		backgroundBitmap = ImageLoader.loadResourceBitmap(R.drawable.game_progress_bg);
		backgroundHeight = backgroundBitmap.getHeight();
		backgroundPatch = new NinePatch(backgroundBitmap, backgroundBitmap.getNinePatchChunk(), null);
		backgroundRect = new Rect();

		yellowProgressBitmap = ImageLoader.loadResourceBitmap(R.drawable.game_progress_yellow);
		yellowProgressHeight = yellowProgressBitmap.getHeight();
		yellowProgressPatch = new NinePatch(yellowProgressBitmap, yellowProgressBitmap.getNinePatchChunk(), null);
		yellowProgressRect = new Rect();
		greenProgressBitmap = ImageLoader.loadResourceBitmap(R.drawable.game_progress_green);
		greenProgressHeight = greenProgressBitmap.getHeight();
		greenProgressPatch = new NinePatch(greenProgressBitmap, greenProgressBitmap.getNinePatchChunk(), null);
		greenProgressRect = new Rect();
		redProgressBitmap = ImageLoader.loadResourceBitmap(R.drawable.game_progress_red);
		redProgressHeight = redProgressBitmap.getHeight();
		redProgressPatch = new NinePatch(redProgressBitmap, redProgressBitmap.getNinePatchChunk(), null);
		redProgressRect = new Rect();
	}

	public void setProgress(int total, int count) {
		// A zero total returns before the divisions by total here and in setValue. Until a nonzero
		// total arrives, the red segment and thumb keep their previous layout.
		if (total == 0) {
			return;
		}
		this.total = total;
		this.count = count;
		// The red segment spans count/total of the width left after the thumb. viewWidth 500,
		// thumb 40, count 20 and total 100 give (500 - 40) * 20 / 100 = 92 px.
		trackLength = (viewWidth - slideBallWidth) * count / total;
		setValue(value);
	}

	public int getValue() {
		return value;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		backgroundPatch.draw(canvas, backgroundRect);
		// Segment widths exclude half the thumb, and gw counts only the green part beyond red.
		// thumbX 100, trackLength 92, thumb 40 and width 500 give yw 80, rw 72 and gw 268.
		final int yw = (yellowProgressRect.right - yellowProgressRect.left) - slideBallWidth / 2;
		final int rw = (redProgressRect.right - redProgressRect.left) - slideBallWidth / 2;
		final int gw = (greenProgressRect.right - greenProgressRect.left) - slideBallWidth / 2 - rw;
		final int textY = labelHeight / 2 + 3;
		final int arrowY = trackY - 3 - arrowHeight;
		yellowProgressPatch.draw(canvas, yellowProgressRect);
		greenProgressPatch.draw(canvas, greenProgressRect);
		redProgressPatch.draw(canvas, redProgressRect);
		// 绘制文本
		// 绘制左侧
		if (yw > yellowLabelWidth) {
			final int x = yellowProgressRect.left + yw / 2;
			canvas.drawText(yellowLabel, x, textY, textPaint);
			canvas.drawBitmap(yellowArrow, x - arrowWidth / 2, arrowY, textPaint);
		}
		// 绘制右侧
		if (gw > yellowLabelWidth) {
			final int x = greenProgressRect.left + rw + gw / 2;
			canvas.drawText(greenLabel, x, textY, textPaint);
			canvas.drawBitmap(greenArrow, x - arrowWidth / 2, arrowY, textPaint);
		}

		if (rw > yellowLabelWidth) {
			final int x = redProgressRect.left + rw / 2 + slideBallWidth / 2;
			canvas.drawText(redLabel, x, textY, textPaint);
			canvas.drawBitmap(redArrow, x - arrowWidth / 2, arrowY, textPaint);
		}
		// 绘制滑块
		canvas.drawBitmap(slideBallBitmap, thumbX, trackY, textPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		int mHeight;
		// Width takes whatever the spec gives. Height is the exact size when fixed; otherwise it
		// is the stacked content plus padding, capped by an AT_MOST limit.
		if (heightSpecMode == MeasureSpec.EXACTLY) {
			mHeight = heightSpecSize;
		} else {
			mHeight = trackY + slideBallHeight + getPaddingTop() + getPaddingBottom();
			if (heightSpecMode == MeasureSpec.AT_MOST) {
				mHeight = Math.min(mHeight, heightSpecSize);
			}
		}
		int mWidth = widthSpecSize;
		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// The track is centered vertically in the space below trackY: height 100, trackY 50 and a
		// 20 px bitmap give top 65 and bottom 85.
		final int temp = viewHeight - trackY;
		backgroundRect.set(slideBallWidth / 2, (temp - backgroundHeight) / 2 + trackY, w - slideBallWidth / 2,
				(temp + backgroundHeight) / 2 + trackY);
		setProgress(total, count);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		// Only down and move events move the thumb; other actions are consumed without change.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
			return true;
		}
		int x = (int) event.getX();
		if (action == MotionEvent.ACTION_DOWN) {
			// A down more than 10 px outside the thumb returns false, so the rest of that gesture
			// is not delivered to this view.
			if (x < thumbX - 10 || x > thumbX + slideBallWidth + 10) {
				return false;
			}
		}
		final int paddingRight = slideBallWidth / 2;
		// offsetX is the thumb's travel, matching max in setValue. The finger x is shifted to the
		// thumb's centre, clamped to 0..offsetX and scaled to 0..total. With travel 368 and total
		// 100, a touch at 204 becomes 184 and then 50.
		final int offsetX = viewWidth - paddingRight * 2 - trackLength;

		x -= slideBallWidth / 2;
		if (x < 0) {
			x = 0;
		} else if (x > offsetX) {
			x = offsetX;
		}

		x = total * x / offsetX;

		setValue(x);
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	public void setTaxationSeekBarListener(TaxationSeekBarListener listener) {
		this.listener = listener;
	}

	public void setValue(int value) {
		this.value = value;
		// thumbX spreads value over the width left after the thumb and the red segment. For values
		// up to total, red's right end stays within the track's right inset; value 50 of 100 with
		// travel 368 gives thumbX 184.
		final int max = viewWidth - slideBallWidth  - trackLength;
		thumbX = max * value / total;

		int temp = viewHeight - trackY;
		yellowProgressRect.set(slideBallWidth / 2, (temp - yellowProgressHeight) / 2 + trackY, slideBallWidth / 2 + thumbX,
				(temp + yellowProgressHeight) / 2 + trackY);

		greenProgressRect.set(slideBallWidth / 2 + thumbX, (temp - greenProgressHeight) / 2 + trackY, viewWidth - slideBallWidth / 2,
				(temp + greenProgressHeight) / 2 + trackY);
		redProgressRect.set(slideBallWidth / 2 + thumbX, (temp - redProgressHeight) / 2 + trackY, slideBallWidth / 2 + thumbX
				+ trackLength, (temp + redProgressHeight) / 2 + trackY);

		invalidate();
		if (listener != null) {
			// 更新税率显示、税收收入与趋势标记
			TaxationListener taxationListener = (TaxationListener) listener;
			taxationListener.cityData = (CityData) GameSession.instance.getData(2027);
			taxationListener.income = (int) ResourceTicker.getInstance().getAmount(5);
			CityInfoView cityInfoView = taxationListener.owner;
			cityInfoView.taxValue = (byte) value;
			cityInfoView.taxRateText.setText(String.format(cityInfoView.context.getString(R.string.nv01s613), value));
			String incomeText = String.format(taxationListener.owner.context.getString(R.string.S10132),
					new StringBuilder("").append(taxationListener.income * taxationListener.owner.taxValue / 100).toString());
			taxationListener.owner.goldOutputText.setText(incomeText);
			CityData cityData = taxationListener.cityData;
			// The flag points down when currentRate exceeds what is left of 100 after the tax and
			// occupiedRate. Tax 30 with occupiedRate 20 leaves 50, so a currentRate of 60 shows
			// flag_down.
			int remaining = 100 - value - cityData.occupiedRate;
			if (cityData.currentRate > remaining) {
				taxationListener.owner.moraleFlag.setImageResource(R.drawable.flag_down);
			} else {
				taxationListener.owner.moraleFlag.setImageResource(R.drawable.flag_up);
			}
		}
	}

	/**
	 * Declares no methods; setValue casts whatever listener is set to
	 * CityInfoView.TaxationListener.
	 */
	public interface TaxationSeekBarListener {
	}
}
