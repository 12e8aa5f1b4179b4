/*
 * Builds and animates a radial pop-up menu around the selected building, made of one to three icon
 * buttons, a text label per button and a title. The constructor picks a ring radius from
 * ScreenMetrics.screenSize and reloads every label array from resources. It then uses opCode as a
 * row index into both menuKeys and menuLabels, so each button gets the label and icon key at the
 * same position. Each MenuButton advances its own open or close animation by one step per draw
 * call. The static activeBuilding is shared by the buttons for positioning and by dismiss and
 * cancelAction.
 */
package app.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.action.MenuEnterAction;
import app.image.ImageLoader;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.SpriteTables;
import app.ui.util2.UiUtils;

public class BuildMenu 
{
	/**
	 * One row of icon and action keys per opCode; the row's length, 1 to 3, chooses the button
	 * layout in the constructor, and row order must match buildOperatorNames so labels line up
	 * with keys.
	 */
	public static final String menuKeys[][] =
	{
			{"menuenter", "menuadd", "menudelete"},
			{"menuenter", "menuadd"},
			{"menudelete", "menuadd"},
			{"menuadd"},
			{"menuenter", "menuspeedup", "menucancel"},
			{"menucancel", "menuspeedup"},
	};
	/**
	 * String-array resource ids; entry i holds the labels for menuKeys row i, so both tables need
	 * the same row count and the same order within each row.
	 */
	public static final int buildOperatorNames[] =
	{
		R.array.build_operator_name0,
		R.array.build_operator_name1,
		R.array.build_operator_name2,
		R.array.build_operator_name3,
		R.array.build_operator_name4,
		R.array.build_operator_name5,
	};
	/**
	 * Static and refilled from resources on every construction, so all menu instances share the
	 * latest copy.
	 */
	public static String menuLabels[][] = new String[buildOperatorNames.length][];
	/**
	 * Set by the constructor and read by updatePosition, dismiss and cancelAction, so those calls
	 * need a menu to have been built first.
	 */
	public static Building activeBuilding;
	public BuildMenu(ScrollableMapView mapView, Building building, int opCode) 
	{
		super();
		// Screen size 1 gets 150, size 2 gets 130 and any other value gets 80; this overwrites the
		// field initializer of 130.
		if(ScreenMetrics.screenSize == 1)
		{
			radius = 150;
		}
		else if(ScreenMetrics.screenSize == 2)
		{
			radius = 130;
		}
		else
		{
			radius = 80;
		}
		BuildMenu.activeBuilding = building;

		Resources res = GameActivity.instance.getResources();
		for(int i = 0 ; i < buildOperatorNames.length ; i++)
		{
			menuLabels[i] = res.getStringArray(buildOperatorNames[i]);
		}
		// opCode must be in 0..5, since it indexes both six-row tables.
		labels = menuLabels[opCode];
		actionKeys = menuKeys[opCode];
		if(actionKeys.length == 3)
		{
			// Angles are in degrees counterclockwise from the right, because y is subtracted when
			// drawing: 210 puts the button lower left, 330 lower right and 90 straight up.
			firstButton = new MenuButton(mapView,labels[0],actionKeys[0],radius,320-110);
			secondButton = new MenuButton(mapView,labels[1],actionKeys[1],radius,280+50);
			thirdButton = new MenuButton(mapView,labels[2],actionKeys[2],radius,90);
			title = new MenuTitle(building.model.nameText, 0);
		}//if(actionKeys.length == 3)
		else if(actionKeys.length == 2)
		{
			// The two buttons sit left (180) and right (0), and the title moves down by two thirds
			// of the radius, e.g. 130*2/3 = 86 on a size-2 screen.
			firstButton = new MenuButton(mapView,labels[0],actionKeys[0],radius,180);
			secondButton = new MenuButton(mapView,labels[1],actionKeys[1],radius,0);
			thirdButton = null;
			title = new MenuTitle(building.model.nameText, radius*2/3);
		}//if(actionKeys.length == 2)
		else//1 button
		{
		 	firstButton = new MenuButton(mapView,labels[0],actionKeys[0],radius,90);
		 	secondButton = null;
		 	thirdButton = null;
		 	title = new MenuTitle(building.model.nameText, 0);
		}
	}
	
	/**
	 * One icon button that slides outward from the menu center along its angle while fading in, or
	 * back inward while fading out when opening is false.
	 */
	public class MenuButton 
	{
		public ScrollableMapView map;
		public Bitmap icon;
		public Paint paint;
		public int maxRadius = 0;
		public int radius = 0;
		public int width;
		public int height;
		public double angle;
		public MenuLabel label;
		public int left;
		public int top;
		public int dx = 0;
		public int dy = 0;
		public int centerOffsetX = 0;
		public int centerOffsetY = 0;
		public int alpha = 0;
		public boolean opening = true;
		public String iconName;
		public boolean active = true;
		public MenuButton(ScrollableMapView map, String name,String iconName,int radius,double angle) 
		{
			super();
			this.iconName = iconName;
			this.map = map;
			// The icon is loaded by its action key, so every key in menuKeys needs a matching
			// cached bitmap.
			icon = ImageLoader.loadCachedBitmap(iconName,8);
			this.maxRadius = radius;
			this.angle = angle;
			paint = new Paint();
			paint.setAntiAlias(true);
			label = new MenuLabel(name,radius,angle);
			// Offset from the center at full radius, used by layout for the hit area; e.g. radius
			// 130 at 90 degrees gives (0, 130).
			centerOffsetX = (int) ((double)radius * Math.cos(Math.toRadians(angle)));
			centerOffsetY = (int) ((double)radius * Math.sin(Math.toRadians(angle)));
		}
		/**
		 * Computes the hit rectangle as the icon square centered on the final position, then
		 * pulled toward the map pivot by (1 - map.scale) and shrunk by map.scale; at scale 1 it is
		 * unchanged, at 0.5 the corner moves halfway to the pivot.
		 */
		public void layout(int cx,int cy)
		{
			left = cx+centerOffsetX - icon.getWidth()/2;
			top = cy-centerOffsetY - icon.getWidth()/2;
			width = icon.getWidth();
			height = icon.getWidth();
			left = (int) (left+((float)map.pivotX-(float)left)*(1.0f-map.scale));
			top = (int) (top+((float)map.pivotY-(float)top)*(1.0f-map.scale));
			width = (int) ((float)width * map.scale);
			height = (int) ((float)height * map.scale);
		}
		/**
		 * Each call draws one frame and advances the animation one step; nothing is drawn once the
		 * button is inactive.
		 */
		public void draw(Canvas canvas,int cx, int cy)
		{
			if(!active)
				return;
			paint.setAlpha(alpha);
			layout(cx, cy);
			// The icon is drawn at the animated offset dx/dy, while layout puts the hit area at
			// the final offset, so taps count where the button ends up.
			canvas.drawBitmap(icon, cx-icon.getWidth()/2+dx, cy-icon.getHeight()/2-dy, paint);
			// the label is drawn just below the icon
			int labelY = cy+icon.getHeight()/2+2;
			label.paint.setAlpha(label.alpha);
			if(label.expanding)
			{
				// While expanding, the label slides right 20 per frame from 80 pixels left of its
				// spot and fades in: after two frames animX is 40 and alpha 40*255/80 = 127, and
				// it is fully shown after four frames.
				canvas.drawBitmap(label.background, cx-label.background.getWidth()/2 + label.offsetX -80 + label.animX, labelY-label.offsetY, label.paint);
				canvas.drawText(label.text, cx + label.offsetX - label.textWidth/2 -80 + label.animX, labelY-label.offsetY+label.background.getHeight()/2+label.paint.getTextSize()/2-4, label.paint);
				label.animX+=20;
				label.animX = label.animX>80?80:label.animX;
				label.alpha = label.animX*0xFF/80;
			}//if(label.expanding)
			else
			{
				// Otherwise animY falls by 40 per frame toward 0 and alpha follows it; the offsetY
				// check avoids dividing by zero for buttons at angle 0 or 180.
				canvas.drawBitmap(label.background, cx-label.background.getWidth()/2 + label.offsetX -80 + label.animX, labelY-label.animY, label.paint);
				canvas.drawText(label.text, cx + label.offsetX - label.textWidth/2 - 80 + label.animX, labelY-label.animY+label.background.getHeight()/2+label.paint.getTextSize()/2-4, label.paint);
				label.animY-=40;
				label.animY = label.animY<=0?0:label.animY;
				if(label.offsetY != 0)
					label.alpha = label.animY*0xFF/label.offsetY;
			}
			// Radius grows by 40 per frame up to maxRadius; with maxRadius 130 it goes 40, 80,
			// 120, 130, with alpha reaching 255 on the last step.
			if(opening)
			{
				radius+=40;
				radius = radius>maxRadius?maxRadius:radius;
				dx = (int) (radius * Math.cos(Math.toRadians(angle)));
				dy = (int) (radius * Math.sin(Math.toRadians(angle)));
				alpha = radius*0xFF/maxRadius;
			}//if(opening)
			else
			{
				// Closing shrinks the radius by 40 per frame; at 0 the button deactivates, which
				// also clears the map's menu.
				radius-=40;
				radius = radius<=0?0:radius;
				dx = (int) (radius * Math.cos(Math.toRadians(angle)));
				dy = (int) (radius * Math.sin(Math.toRadians(angle)));
				alpha = radius*0xFF/maxRadius;
				if(radius == 0)
				{
					setActive(false);
				}
			}//else
		}
		
		/**
		 * Uses the rectangle from the last layout call, so draw or updatePosition must have run
		 * first.
		 */
		public boolean contains(int x, int y) 
		{
			return UiUtils.isPointInRect(x, y, left, top, width, height);
		}
		
		public final void updatePosition()
		{
			// The center is the building's offset plus the world scroll, minus its slot size, plus
			// a scaled entry of frameCounts: x reads index cachedState*2, y the odd index after
			// it.
			int cx = activeBuilding.offsetX + activeBuilding.world.scrollX - UiUtils.getSlotWidth(activeBuilding.cachedState) + UiUtils.scaleValue(SpriteTables.frameCounts[activeBuilding.cachedState*2]);
			int cy = activeBuilding.offsetY + activeBuilding.world.scrollY - UiUtils.getSlotHeight(activeBuilding.cachedState) + UiUtils.scaleValue(SpriteTables.frameCounts[activeBuilding.cachedState*2+1]);
			layout(cx, cy);
		}
		/**
		 * Deactivating any single button removes the whole menu from the map.
		 */
		public void setActive(boolean active)
		{
			this.active = active;
			if(!active)
			{
				this.map.menu = null;
			}
		}
		/**
		 * Restores the opening state so the next draw calls replay the expand animation from the
		 * center.
		 */
		public void reset()
		{
			setActive(true);
			alpha = 0;
			radius = 0;
			label.alpha = 0;
			label.animX = 0;
			label.expanding = true;
			opening = true;
		}
	}//class MenuButton
	/**
	 * Title text with its background bitmap, a text size chosen by screen size and a gradient
	 * spanning the text height; offsetY is the vertical shift chosen by the menu constructor.
	 */
	public class MenuTitle
	{
		public int offsetY = 0;
		public String text;
		public int height = 0;
		public Bitmap background;
		public Paint paint;
		public LinearGradient gradient;
		public TextPaint textPaint;
		public boolean visible = true;
		public MenuTitle(String text, int offsetY)
		{
			this.offsetY = offsetY;
			background = BitmapFactory.decodeResource(GameActivity.instance.getResources(), R.drawable.build_pop_menu_title_bg);
			this.text = text!=null?text:"";
			paint = new Paint();
			paint.setAntiAlias(true);
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
			if(ScreenMetrics.screenSize == 1)
			{
				textPaint.setTextSize(40);
			}
			else if(ScreenMetrics.screenSize == 2)
			{
				textPaint.setTextSize(38);
			}
			else if(ScreenMetrics.screenSize == 3)
			{
				textPaint.setTextSize(30);
			}
			else
			{
				textPaint.setTextSize(28);
			}
			textPaint.setTextAlign(Paint.Align.CENTER);
			Resources resources = GameActivity.instance.getResources();
			final float scale = resources.getDisplayMetrics().density;
			textPaint.density = scale;
			height = (int) textPaint.getTextSize();
			// Vertical gradient from y 0 to the text height; CLAMP keeps the end colours past that
			// range.
			gradient = new LinearGradient(0, 0, 0, height, 0xFFFFCC00, 0xFFFF9C00, Shader.TileMode.CLAMP);
		}
	}
	/**
	 * Button caption whose full-radius offset is fixed here, while animX, animY, alpha and
	 * expanding are driven by MenuButton.draw.
	 */
	public class MenuLabel
	{
		public MenuLabel(String text, int radius, double angle)
		{
			this.text = text;
			paint = new Paint();
			paint.setAntiAlias(true);
			if(ScreenMetrics.screenSize == 1)
			{
				paint.setTextSize(32);
			}
			else if(ScreenMetrics.screenSize == 2)
			{
				paint.setTextSize(28);
			}
			else
			{
				paint.setTextSize(24);
			}
			paint.setColor(0xFFFFFFFF);
			textWidth = (int) paint.measureText(text);
			offsetX = (int) ((double)radius * Math.cos(Math.toRadians(angle)));
			offsetY = (int) ((double)radius * Math.sin(Math.toRadians(angle)));

		}
		public String text;
		public Paint paint;
		public int animX = 0;
		public int animY = 0;
		public int alpha = 0;
		public int offsetX = 0;
		public int offsetY = 0;
		public int textWidth = 0;
		public Bitmap background = BitmapFactory.decodeResource(GameActivity.instance.getResources(), R.drawable.build_pop_menu_text_bg);
		public boolean expanding = true;
	}
	public int radius = 130;
	public final String labels[];
	public final String actionKeys[];
	public MenuButton firstButton;
	public MenuButton secondButton;
	public MenuButton thirdButton;
	public MenuTitle title;
	/**
	 * Each setActive(false) clears map.menu, so the menu goes away at once; a building whose rank
	 * is 4 also gets rank 0 and firstLoad set by whether the world scale is at least 1.
	 */
	public void dismiss()
	{
		if(firstButton != null)
			firstButton.setActive(false);
		if(secondButton != null)
			secondButton.setActive(false);
		if(thirdButton != null)
			thirdButton.setActive(false);
		if(BuildMenu.activeBuilding.model.rank == 4)
		{
			BuildMenu.activeBuilding.model.rank = 0;
			BuildMenu.activeBuilding.firstLoad = BuildMenu.activeBuilding.world.scale>=1.0f;
		}
	}
	public void cancelAction()
	{
		// Asks the active building to harvest with argument 0.
		activeBuilding.requestHarvest(0);
	}
	/**
	 * The guide steps press the first button (enter) under these names.
	 */
	public void clearSelection()
	{
		showDetail();
	}
	public void select()
	{
		showDetail();
	}
	public void hide()
	{
		showDetail();
	}
	/**
	 * The guide steps press the second button (add, which requests the upgrade) under these names.
	 */
	public void highlight()
	{
		cancelAction();
	}
	public void show()
	{
		cancelAction();
	}
	/**
	 * Builds a new MenuEnterAction on each call and runs it straight away.
	 */
	public void showDetail()
	{
		MenuEnterAction action = new MenuEnterAction();
		action.execute();
	}
}
