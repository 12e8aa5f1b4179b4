/*
 * Shows a row of reward icons above a horizontal progress bar, with a green fill for currentStock
 * and a lock or available badge for each item. Each icon is placed by its value relative to
 * maxStock. setItem builds GainItem objects from FieldQueueEntry data and pairs items with equal
 * values. onMeasure fixes slot, margin and item size from the width, and onSizeChanged stores
 * layoutWidth. Each invalidate call re-runs updateLayout, which recomputes the bar rectangles and
 * every item's rectangles. Touching highlights an item, and releasing on it opens a TreasurePanel
 * through the game's window manager.
 */
package com.belleria.war2victory.game.ui.map.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.map.zone.TreasurePanel;
import app.image.ImageLoader;
import app.image.request.field.FieldQueueEntry;
import app.ui.window.AbstractWindow;

import java.util.ArrayList;

/**
 * 领地收益物品的进度显示界面
 * 
 */
public class MapFieldGainView extends View {
	/**
	 * One reward marker whose rectangles come from the outer view's sizes, so they must be
	 * recomputed through the view's invalidate whenever sizes, maxStock or state change.
	 */
	public class GainItem implements ImageLoader.BitmapCallback {
		public int state = 0; // 在第一行中的状态, 0: +0, 1: +1, -1: -1

		/** 提供此方法以获得绘图的像素参数 */
		public MapFieldGainView owner;

		public int value;
		/**
		 * Value of the previous distinct item; layout centres the icon halfway between baseValue
		 * and value on the bar.
		 */
		public int baseValue;
		public int iconId;
		public String name;
		public String info;
		public int type;
		public Bitmap icon; // 位图, 在加载前为null
		public Rect bitmapRect; // 位图的源绘制区域
		public Rect hitRect; // 命中测试的矩形
		public Rect stockRect; // 库存剩余绘制的矩形
		public boolean highlighted; // 是否高亮
		public boolean special;

		/**
		 * 创建一个界面项
		 * 
		 * @param owner
		 * @param value   总数
		 * @param baseValue  底值
		 * @param iconId  icon资源ID
		 * @param name   宝物名称
		 * @param info  宝物描述
		 * @param type   宝物类型
		 */
		public GainItem(MapFieldGainView owner, int value, int baseValue,
				int iconId, String name, String info, int type, boolean special) {

			this.owner = owner;
			this.value = value;
			this.baseValue = baseValue;
			this.iconId = iconId;
			this.name = name;
			this.info = info;
			this.type = type;
			hitRect = new Rect();
			stockRect = new Rect();
			// Runs before setItem assigns state, so pairing offsets only show up at the next
			// updateLayout.
			layout();
			// The returned value is stored as icon; onBitmapLoaded later replaces it, sets
			// bitmapRect and redraws the owner.
			icon = ImageLoader.loadBitmapAsync(iconId,
					12, this);
			
			this.special = special;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, String path) {
			bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			icon = bitmap;
			owner.invalidate();
		}

		/**
		 * Inclusive on all four edges, so a touch exactly on the border counts as a hit.
		 */
		public boolean contains(int x, int y) {
			return x >= hitRect.left && x <= hitRect.right && y >= hitRect.top
					&& y <= hitRect.bottom;
		}

		/** 根据当前的现实情况, 更新坐标, 不会更新位图Bitmap */
		public void layout() {
			// Example with width 800: slot, margin and itemSize are 100, and the bar spans
			// 100..700. With maxStock 1000, value 500 and baseValue 300, middleX is
			// 500/1000*600+100 = 400, and the stock marker ends at x 400. The icon centre then
			// moves back by 200/2/1000*600 = 60 to 340, so hitRect spans 290..390 before the state
			// offset. maxStock is expected to be positive because it is a divisor.
			int maxStock = owner.getMaxStock();
			int itemSize = owner.getItemSize();
			// 进度条的中点x坐标
			int middleX = (int) ((double) value / maxStock
					* (layoutWidth - margin * 2) + margin);
			int progressTop = MapFieldGainView.this.itemSize + arrowHeight;
			// The stock marker is centred vertically inside the bar, which starts below the icon
			// row and the arrow.
			int stockTop = progressTop
					+ (progressHeight - stockHeight) / 2;
			stockRect.set(middleX - stockWidth, stockTop, middleX, stockTop
					+ stockHeight);
			// 绘图中点的坐标
			middleX -= (int) (((double) (value - baseValue)) / 2
					/ (double) maxStock * (layoutWidth - margin * 2));
			hitRect.top = 0;
			hitRect.bottom = 0 + MapFieldGainView.this.itemSize;
			// 命中范围的矩形
			hitRect.left = middleX - itemSize / 2 + getOffsetX();
			hitRect.right = middleX + itemSize / 2 + getOffsetX();
		}

		public final int getOffsetX() {
			// Paired items with the same value are pushed half a slot apart, e.g. 50 px left and
			// right when slotWidth is 100; any other state gives no shift.
			switch (state) {
			case -1:
				return -slotWidth / 2;
			case 0:
				return 0;
			case 1:
				return slotWidth / 2;
			}
			return 0;
		}
	}

	// ---------------------------成员变量
	public boolean initialized = false;

	public AbstractWindow parentWindow;

	/** 基本数值 */
	public float textSize; // 文字大小, 第一行
	public int textColor; // 文字颜色

	/** NinePatch 对象/位图对象/矩形对象 */
	public NinePatch contentBgPatch; // 背景
	public Bitmap contentBgBitmap;
	public Rect contentBgRect;
	public NinePatch progressBgPatch; // 进度条背景
	public Bitmap progressBgBitmap;
	public Rect progressBgRect;
	public NinePatch progressGreenPatch; // 进度条绿色
	public Bitmap progressGreenBitmap; // 进度条绿色
	public Rect progressGreenRect;
	public Bitmap stockBitmap; // 库存剩余位图对象
	public Rect stockRect;

	public Bitmap arrowBitmap; // 箭头位图

	public Bitmap lockBitmap; // 锁图标
	public Bitmap availableBitmap; // 可用图标

	/** 尺寸 */
	public int arrowWidth; // 箭头宽度
	public int arrowHeight; // 箭头高度

	public int progressHeight;//进度条高

	public int stockWidth; // 库存剩余位图的宽度
	public int stockHeight; // 库存剩余的高度

	public int lockIconHeight; // 锁图标的高度

	/** 其他自创 */
	public Paint textPaint;
	public int textHeight; // 文字的高度

	public int measuredWidth;
	public int measuredHeight;

	public int margin; // 页边距
	public int itemSize; // 界面项的宽, 高
	public int slotWidth; // 物品的槽宽

	public int maxStock; //默认总值
	public boolean showProgress = false;
	public int currentStock; //当前值

	public int layoutWidth; // 宽度

	public ArrayList<GainItem> items; // 物品列表
	public int touchX = -1, touchY = -1; // 当前触摸屏幕的x坐标, 未触摸为-1
	/**
	 * Once set during a gesture, no other item can become highlighted until UP or CANCEL clears
	 * the flag.
	 */
	public boolean itemPressed = false; // 是否有按下

	// ---------------------------方法

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MapFieldGainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initResources();
	}

	/**
	 * 初始化资源
	 */
	public final void initResources() {
		// Both constructors call this, and the flag keeps the resources from being loaded twice.
		if (initialized) {
			return;
		}
		initialized = true;

		// 获取资源
		Resources r = GameActivity.instance.getResources();

		// 初始化数值
		textSize = r.getDimension(R.dimen.font_win_text_content_size);

		items = new ArrayList<GainItem>();
		textColor = r.getColor(R.color.green);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setColor(textColor);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Line height from the top of the tallest glyph to the descent, plus 2 px; onMeasure and
		// the value label's y position use it.
		textHeight = ((int) Math.ceil(fm.descent - fm.top)) + 2;

		// 箭头
		arrowBitmap = ImageLoader.loadResourceBitmap(R.drawable.top_arrow);
		arrowWidth = arrowBitmap.getWidth();
		arrowHeight = arrowBitmap.getHeight();

		// 锁
		lockBitmap = ImageLoader.loadResourceBitmap(R.drawable.field_item_lock);
		availableBitmap = ImageLoader.loadResourceBitmap(R.drawable.icon_available);
		lockIconHeight = lockBitmap.getHeight();

		// 第一行
		progressBgBitmap = ImageLoader
				.loadResourceBitmap(R.drawable.field_progress_bg);
		progressHeight = progressBgBitmap.getHeight();
		progressBgPatch = new NinePatch(progressBgBitmap,	progressBgBitmap.getNinePatchChunk(), null);
		progressBgRect = new Rect();

		progressGreenBitmap = ImageLoader
				.loadResourceBitmap(R.drawable.field_progress_green);
		progressGreenPatch = new NinePatch(progressGreenBitmap,
				progressGreenBitmap.getNinePatchChunk(), null);
		progressGreenRect = new Rect();

		stockBitmap = ImageLoader
				.loadResourceBitmap(R.drawable.game_progress_value);
		stockWidth = stockBitmap.getWidth();
		stockHeight = stockBitmap.getHeight() * 3;
		stockRect = new Rect(0, 0, stockWidth, stockHeight);

		contentBgBitmap = ImageLoader.loadResourceBitmap(R.drawable.content_bg);
		contentBgPatch = new NinePatch(contentBgBitmap,
				contentBgBitmap.getNinePatchChunk(), null);
		contentBgRect = new Rect();
	}

	/**
	 * 根据触摸的点, 更新物品的高亮状态
	 */
	public final void updateHighlight() {
		// Scans from the last item, so while nothing is pressed the highest-index item under the
		// touch wins. After a press, moving off that item clears its highlight, and the highlight
		// is not restored when the finger returns.
		for (int i = items.size() - 1; i >= 0; i--) {
			GainItem item = items.get(i);
			if (itemPressed) {
				if (!item.contains(touchX, touchY)) {
					item.highlighted = false;
				}
			} else {
				if (item.contains(touchX, touchY)) {
					itemPressed = true;
					item.highlighted = true;
				} else {
					item.highlighted = false;
				}
			}
		}
	}

	/** 布局 */
	public final void updateLayout() {
		// 第二行的顶部Y坐标
		int row2 = itemSize + arrowHeight;
		// 进度条背景的Rect
		progressBgRect.set(margin, row2, layoutWidth - margin, row2
				+ progressHeight);
		// Starts a third of an icon down so the icons overlap the top edge of the background.
		contentBgRect.set(0, itemSize / 3, measuredWidth, measuredHeight);

		// 进度条
		if (showProgress) {
			// The fill is proportional to currentStock over maxStock along the same span the items
			// use, e.g. 100 + 600/1000*400 = 340 for width 800.
			int right = (int) (margin
					+ (double) (layoutWidth - margin * 2) / maxStock
					* currentStock);
			progressGreenRect.set(margin, row2, right, row2
					+ progressHeight);
		}else {
			// Zero-width rectangle while progress is hidden; onDraw also skips drawing it.
			progressGreenRect.set(margin, row2, margin, row2 + progressHeight);
		}

		// 更新items的坐标
		for (int i = 0, n = items.size(); i < n; i++) {
			items.get(i).layout();
		}
	}

	public int getItemSize() {
		return itemSize;
	}

	public int getMaxStock() {
		return maxStock;
	}

	@Override
	public void invalidate() {
		// Every redraw request recomputes layout first, so changes to maxStock, currentStock or
		// items take effect on the next invalidate.
		updateLayout();
		super.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 绘制背景
		contentBgPatch.draw(canvas, contentBgRect);
		progressBgPatch.draw(canvas, progressBgRect);
		if(showProgress){
			progressGreenPatch.draw(canvas, progressGreenRect);
		}

		// 绘制所有的GainItem
		for (int i = 0, n = items.size(); i < n; i++) {
			GainItem item = items.get(i);

			int itemSize = item.owner.getItemSize();

			if (item.icon != null) {
				canvas.drawBitmap(item.icon, item.bitmapRect, item.hitRect,
						null);
				
				if (item.special) {
					Bitmap special = ImageLoader.loadResourceBitmap(R.drawable.special_item_bg);
					canvas.drawBitmap(special, item.bitmapRect, item.hitRect, null);
				}
			}

			// 绘制第一行的图标和箭头
			if(item.value<item.owner.maxStock){
				canvas.drawBitmap(item.owner.stockBitmap, item.owner.stockRect,
						item.stockRect, null);
				
			}
			
			// Subtracting the state offset puts the arrow at the unshifted centre, so two paired
			// items share one arrow position.
			canvas.drawBitmap(item.owner.arrowBitmap, item.hitRect.left
					+ itemSize / 2 - item.owner.arrowWidth / 2 - item.getOffsetX(),
					item.hitRect.bottom, null);
			
			// Lock badge while currentStock is below the item's value, otherwise the available
			// badge; both sit 50 px left of the icon's right edge and 15 px plus the lock height
			// above its bottom.
			if(item.owner.currentStock < item.value){
				canvas.drawBitmap(item.owner.lockBitmap, item.hitRect.right - 50, item.hitRect.bottom
						- 15 - item.owner.lockIconHeight, null);		
			}else{
				canvas.drawBitmap(item.owner.availableBitmap, item.hitRect.right - 50, item.hitRect.bottom
						- 15 - item.owner.lockIconHeight, null);
			}
			
			

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.create("BOLD", Typeface.BOLD));
			paint.setTextSize(item.owner.textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(item.owner.getResources().getColor(R.color.window_content_system_yellow));

			// The value label is centred on the right end of the stock marker, which is the item's
			// value position on the bar, and sits below the bar.
			canvas.drawText(Integer.toString(item.value), item.stockRect.right,
					item.hitRect.bottom + item.owner.progressHeight
							+ item.owner.textHeight + item.owner.progressHeight
							+ 12, paint);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Without an exact height, the view asks for the text height, two arrow heights, the bar
		// and one slot (width/8), capped by an AT_MOST limit.
		if (heightMode != MeasureSpec.EXACTLY) {
			int newHeight = textHeight + arrowHeight + progressHeight
					+ arrowHeight + measuredWidth / 8;
			if (heightMode == MeasureSpec.AT_MOST) {
				heightSize = Math.min(newHeight, heightSize);
			} else {
				heightSize = newHeight;
			}
		}
		measuredHeight = heightSize;
		
		// Width is split into eight slots: one slot of margin on each side leaves six for the bar,
		// and each icon is one slot square.
		slotWidth = measuredWidth / 8;
		itemSize = slotWidth;
		margin = slotWidth;

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Runs after onMeasure, so itemSize and margin are already set when updateLayout uses
		// layoutWidth.
		layoutWidth = w;
		updateLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = (int) event.getX();
		touchY = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			updateHighlight();
			break;
		case MotionEvent.ACTION_MOVE:
			updateHighlight();
			break;
		case MotionEvent.ACTION_UP:
			// 当前高亮的第一个物品
			for (int i = items.size() - 1; i >= 0; i--) {
				GainItem item = items.get(i);
				if (item.highlighted) {
					item.highlighted = false;
					TreasurePanel panel = new TreasurePanel(item.owner.parentWindow,
							item.name,
							item.type, item.iconId, item.info);
					GameActivity.instance.windowManager.showWindow(panel);
					
					break;
				}
			}
			itemPressed = false;
			touchX = -1;
			touchY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			for (int i = items.size() - 1; i >= 0; i--) {
				items.get(i).highlighted = false;
			}
			itemPressed = false;
			touchX = -1;
			touchY = -1;
			break;
		}

		invalidate();
		// Returning true for every event keeps MOVE and UP arriving after DOWN.
		return true;
	}

	/**
	 * 设置界面项
	 * 
	 * @param list
	 */
	public void setItem(ArrayList<FieldQueueEntry> list) {
		items.clear();
		// Tracks the previous distinct value; the first item's base is 0.
		int baseValue = 0;
		// 根据数据创建item, 并且设置状态
		for (int i = 0, n = list.size(); i < n; i++) {

			// 创建item
			FieldQueueEntry info = list.get(i);
			GainItem item = new GainItem(this, info.value, baseValue, info.iconId,
					info.name, info.info, info.type, info.special);
			if(baseValue != info.value){
				baseValue = info.value;
			}

			// 设置状态
			for (int j = i - 1; j >= 0; j--) {
				GainItem back = items.get(j);
				if (back.state == 0 && back.value == item.value) {
					item.baseValue = back.baseValue;
					back.state = -1; // 前一个为-1
					item.state = 1; // 后一个为+1
					break;
				}
			}
			// Positions are not refreshed here; new states apply once invalidate runs
			// updateLayout.
			items.add(item);
		}
	}

	public void setParentWindow(AbstractWindow parent){
		this.parentWindow =  parent;
	}

	public MapFieldGainView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initResources();
	}
}
