/*
 * Draws a progress overlay beside a building: an icon on a background square, a fill bar, and a
 * text plate showing startTime. setState picks the fill bitmap and icon for states 2 to 5, treats
 * any other state as hidden, and remembers the key so that repeated calls reload nothing. Each
 * draw call also advances a small phase machine. Phase 2 grows shown by stepSize up to the total,
 * phase 3 fades a highlight in, and phase 4 fades it out and returns to phase 1. When the bar is
 * complete in phase 1 and a callback is set, draw applies the result to the building, choosing by
 * the model's rank. The static bitmaps are shared by all instances and reloaded by every
 * constructor.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.image.ImageLoader;
import app.game.client.ui.widget.dialog.DialogHelper;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.SoundManager;
import app.ui.util2.SpriteTables;
import app.ui.util2.UiUtils;
import app.util.TextHelper;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.animation.FrameAnimation;

public class BuildingProgressView {
	
	/**
	 * Static, so every instance draws the same bitmaps, and constructing a new view replaces them
	 * for all.
	 */
	public static Bitmap iconBg;
	public static Bitmap barBg;
	public static Bitmap textBg;
	public Bitmap icon;
	public static Bitmap speedBar1;
	public static Bitmap speedBar2;
	public Bitmap barFill;
	public long startTime;
	public long endTime;
	/**
	 * Amount added to shown on each draw while in phase 2. It is zeroed when the bar reaches its
	 * total.
	 */
	public long stepSize;
	public long pendingTime;
	public ProgressCallback callback;
	public String key;
	public int state = 1; // hidden
	/**
	 * The value the fill width is computed from. In phase 1 it is overwritten with the total on
	 * every draw.
	 */
	public long shown = 0;
	public int phase = 1;
	/**
	 * Highlight opacity from 0 to 255, stepped by 30 per draw in phases 3 and 4.
	 */
	public int alpha = 0;
	/**
	 * Read at construction, so GameActivity.instance must already exist when a view is built.
	 */
	public Resources resources = GameActivity.instance.getResources();
	public Paint paint;
	
	public BuildingProgressView() {
		iconBg = ImageLoader.loadCachedBitmap("building_progress_icon_bg", 8);

		textBg = ImageLoader.loadCachedBitmap("building_progress_text_bg", 8);
		
		barBg = ImageLoader.loadCachedBitmap("building_progress_bg", 8);
		
		speedBar1 = ImageLoader.loadCachedBitmap("building_progress_speed1", 8);
		
		speedBar2 = ImageLoader.loadCachedBitmap("building_progress_speed2", 8);
		
		int textSize = 14;
        int densityLevel = ScreenMetrics.densityLevel;
        
		// densityLevel 1 or 2 gives text size 20, level 3 gives 16, and every other level gives
		// 14.
		switch (densityLevel) {
	        case 1:
	        case 2:
	
	        	textSize = 20;
	            break;
	        case 3:
	
	        	textSize = 16;
	            break;
	        default:
	
	        	textSize = 14;
	            break;
        }
		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		
		int destroyWidth = iconBg.getWidth() * 7 / 10;
        int destroyHeight = iconBg.getHeight() * 7 / 10;
	}
	
	public void setState(int state, long startTime, long endTime, String key) {
		// The times are stored on every call, even when the early return below keeps the current
		// bitmaps.
		this.startTime = startTime;
		this.endTime = endTime;
        
		// Same state and same key means the bar and icon already match, so nothing is reloaded.
		if ((this.state == state) && (this.key != null) && (this.key.equals(key))) {
			if (state == 1) {
				this.state = state;
			}
			return;
		} else if (state == 2) {
			// The constructing and destroying icons are decoded from resources on each change into
			// those states.
			this.barFill = ImageLoader.loadCachedBitmap("building_progress_constust", 8);
			int buildingProgressConstustIconId = R.drawable.building_progress_constust_icon;
			this.icon =  BitmapFactory.decodeResource(resources, buildingProgressConstustIconId);
			this.state = state;
		} else if (state == 3) {
			this.barFill = ImageLoader.loadCachedBitmap("building_progress_destory", 8);
			int buildingProgressDestoryIconId = R.drawable.building_progress_destory_icon;
			this.icon = BitmapFactory.decodeResource(resources, buildingProgressDestoryIconId);
			this.state = state;
		} else if (state == 4) {
			this.barFill = ImageLoader.loadCachedBitmap("building_progress_factory", 8);
			// With an empty key the previous icon stays in place; otherwise the icon is loaded by
			// key.
			if (!"".equals(key)) {
				this.icon = ImageLoader.loadCachedBitmap(key, 10);
			}
			this.state = state;
		} else if (state == 5) {
			this.barFill = ImageLoader.loadCachedBitmap("building_progress_tech", 8);
			if (!"".equals(key)) {
				this.icon = ImageLoader.loadCachedBitmap(key, 11);
			}
			this.state = state;
		} else {
			// Any state outside 2 to 5 hides the view, and draw then returns at once.
			this.state = 1;
		}
		// The key is recorded after every change, including a change to hidden.
		this.key = key;
	}
	
	public void draw(Canvas canvas, int x, int y) 
	{
		if (this.state == 1) {
			return;
		}
		int iconBgWidth = iconBg.getWidth();
		int iconBgHeight = iconBg.getHeight();
		int iconBgLeft = x - iconBgWidth / 2;
		int iconBgTop = y - iconBgHeight / 2;
		canvas.drawBitmap(iconBg, iconBgLeft, iconBgTop, paint);
		if (icon != null) {
			int constustIconWidth = icon.getWidth();
			int constustIconHeight = icon.getHeight();
			Rect constustRect = new Rect(0, 0, constustIconWidth, constustIconHeight);
			// The icon is stretched to fill the whole icon background square.
			Rect constustIconRect = new Rect(iconBgLeft, iconBgTop, iconBgLeft + iconBg.getWidth(), iconBgTop + iconBg.getHeight());
			canvas.drawBitmap(icon, constustRect, constustIconRect, paint);
		}

		// The bar starts at the right edge of the icon square.
		int barBgLeft = iconBgLeft + iconBg.getWidth();
		int barBgTop = iconBgTop + iconBg.getWidth() / 2 + 3;
		canvas.drawBitmap(barBg, barBgLeft, barBgTop, paint);

		long total = this.endTime - this.startTime;
		// A startTime below 1000 makes the total equal to endTime. For example, start 2000 and end
		// 5000 give a total of 3000, while start 500 and end 3000 give 3000.
		if (this.startTime < 1000L) {
			total = this.endTime;
		}
		
		if (this.phase == 1) {
			this.shown = total;
		} else if (this.phase == 2) {
			this.shown += this.stepSize;
			if (this.shown >= total) {
				this.shown = total;
				this.stepSize = 0L;
				this.phase = 3;
			}
		}
		
		int fillWidth = 1;
		if (this.endTime == 0) {
			fillWidth = 1;
		} else {
			// The product is computed in long before dividing, so large times do not overflow int.
			// Example: shown 1500, fill bitmap 200 px wide and endTime 3000 give 100 px. A zero
			// endTime keeps the width at 1 px.
			fillWidth = (int)(this.shown * this.barFill.getWidth() / this.endTime);
		}
		int fillHeight = this.barFill.getHeight();
		Rect fillSrc = new Rect(0, 0, fillWidth, fillHeight);
		Rect fillDst = new Rect(barBgLeft, barBgTop, barBgLeft + fillWidth, barBgTop + this.barFill.getHeight());
		canvas.drawBitmap(this.barFill, fillSrc, fillDst, this.paint);
		if (this.phase == 2) {
			int speedRectWidth = fillWidth;
			int spreedRectHeight = speedBar1.getHeight();
			Rect speedRect = new Rect(0, 0, speedRectWidth, spreedRectHeight);
			Rect speedDst = new Rect(barBgLeft, barBgTop, barBgLeft + speedRectWidth, barBgTop + speedBar1.getHeight());
			canvas.drawBitmap(speedBar1, speedRect, speedDst, paint);
		}
		if (this.phase == 3) {
			// Starting from 0, alpha runs 30, 60 and so on up to 240; the ninth step gives 270,
			// which is clamped to 255 and switches to phase 4.
			this.alpha += 30;
			if (this.alpha > 255) {
				this.alpha = 255;
				this.phase = 4;
			}
			this.paint.setAlpha(this.alpha);
			int speedRectWidth = fillWidth;
			int speedRectHeight = speedBar2.getHeight();
			Rect speedRect = new Rect(0, 0, speedRectWidth, speedRectHeight);
			Rect speedRectDst = new Rect(barBgLeft, barBgTop, barBgLeft + speedRectWidth, barBgTop + speedBar2.getHeight());
			canvas.drawBitmap(speedBar2, speedRect, speedRectDst, paint);
			// Restores full opacity because the same paint also draws the text plate and text.
			this.paint.setAlpha(255);
		}
		if (this.phase == 4) {
			// Falls from 255 by 30 per draw until it drops below 0, then clamps to 0 and returns
			// to phase 1.
			this.alpha -= 30;
			if (this.alpha < 0) {
				this.alpha = 0;
				this.phase = 1;
			}
			this.paint.setAlpha(this.alpha);
			int speedRectWidth = fillWidth;
			int speedRectHeight = speedBar2.getHeight();
			Rect speedRect = new Rect(0, 0, speedRectWidth, speedRectHeight);
			Rect speedRectDst = new Rect(barBgLeft, barBgTop, barBgLeft + speedRectWidth, barBgTop + speedBar2.getHeight());
			canvas.drawBitmap(speedBar2, speedRect, speedRectDst, paint);
			this.paint.setAlpha(255);
		}
		int textBgTop = barBgTop - textBg.getHeight() - 2;
		canvas.drawBitmap(textBg, barBgLeft, textBgTop, paint);
		
        // Half the text size is used to push the baseline down so the text sits near the plate's
        // vertical middle.
        int textSize = (int) (paint.getTextSize() / 2.0f);
        int textY = textBg.getHeight() / 2 + textBgTop + textSize - 1;
        
		canvas.drawText(UiUtils.formatHms(this.startTime), barBgLeft + 5, textY, paint);
		// In phase 1 shown equals the total, and that equals endTime when startTime is 0 or under
		// 1000. The callback must be a ScreenHolder, or the cast throws.
		if ((this.shown == this.endTime) && (this.phase == 1) && 
				(this.callback != null)) {
			ScreenHolder screenHolder = (ScreenHolder)this.callback;
			Building screen = screenHolder.screen;
			
			int buildRank = screen.model.rank;
			
			// Rank 1 takes the level-up branch, rank 2 takes the teardown branch, and any other
			// rank shows a dialog with the rank value.
			switch (buildRank) {
			case 1:
				int buildingLevelup = R.raw.building_levelup;
				SoundManager.getInstance().playEffect(buildingLevelup);
				
				screen.model.rank = 3;
				if (UiUtils.iconBitmaps == null) {
					// The effect frames are loaded once into a shared UiUtils field and reused
					// afterwards.
					UiUtils.iconBitmaps = ImageLoader.loadBitmaps(SpriteTables.buildEffects, 2);
				}
				screen.badge = new FrameAnimation(UiUtils.iconBitmaps, 0);
				int level = screen.model.stateCode + 1;
				screen.model.stateCode = level;
				screen.floatText = null;
				screen.floatTicks = 0;
				// Clears the old floating text and restarts its timer, with the offset measured
				// from the building's anchorY.
				screen.floatOffset = (40 - screen.anchorY);
				if (level >= 0) {
					int bonus;
					StringBuilder sb;
					// Type ids 2 to 6 select levelBonus rows 0 to 4, indexed by the new level.
					// Other types get no floating text.
					switch (screen.model.typeId) {
					case 2:
						bonus = Building.levelBonus[0][level];
						sb = new StringBuilder();
						screen.floatText = TextHelper.appendResourceString(GameActivity.instance, R.string.guide_addtion_increase_population2, sb, bonus);
						break;
					case 3:
						bonus = Building.levelBonus[1][level];
						sb = new StringBuilder();
						screen.floatText = TextHelper.appendResourceString(GameActivity.instance, R.string.guide_addtion_increase_food2, sb, bonus);
						break;
					case 4:
						bonus = Building.levelBonus[2][level];
						sb = new StringBuilder();
						screen.floatText = TextHelper.appendResourceString(GameActivity.instance, R.string.guide_addtion_increase_stell2, sb, bonus);
						break;
					case 5:
						bonus = Building.levelBonus[3][level];
						sb = new StringBuilder();
						screen.floatText = TextHelper.appendResourceString(GameActivity.instance, R.string.guide_addtion_increase_oil2, sb, bonus);
						break;
					case 6:
						bonus = Building.levelBonus[4][level];
						sb = new StringBuilder();
						screen.floatText = TextHelper.appendResourceString(GameActivity.instance, R.string.guide_addtion_increase_ore2, sb, bonus);
						break;
					}
				}
				// Marks the world's cache dirty so the next draw shows the new rank and state.
				screen.world.markCacheDirty();
				break;
			case 2:
				screen.model.rank = 5;
				if (UiUtils.frameBitmaps == null) {
					UiUtils.frameBitmaps = ImageLoader.loadBitmaps(SpriteTables.destroyEffects, 2);
				}
				screen.badge = new FrameAnimation(UiUtils.frameBitmaps, 0);
				// Lowers stateCode by one. Only when it reaches 0 or below is the building reset.
				int state = screen.model.stateCode - 1;
				screen.model.stateCode = state;
				if (state <= 0) {
					GameActivity.instance.runOnUiThread(new StateCheckTask(screen));
					// Type ids 22 and 7 keep their type; every other type is set back to 0.
					if ((screen.model.typeId != 22) && (screen.model.typeId != 7)) {
						screen.model.typeId = 0;
					}
					screen.refreshState(screen);
					screen.world.markCacheDirty();
				}
				break;
			default:
				int appResources = R.string.app_name;
				int appIcon = R.drawable.icon;
				String message = TextHelper.append("info.status = ").append(screen.model.rank).toString();
				DialogHelper.show(appIcon, appResources, message);
			}
		}
	}
	
	/**
	 * Declares no methods; draw only ever uses a callback by casting it to ScreenHolder.
	 */
	public static interface ProgressCallback {
	}
}
