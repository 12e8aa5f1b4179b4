/*
 * Shows a pinch-zoomable, scrollable map of Building items and turns touches into scrolling,
 * building taps and the commands of a three-slot BuildMenu. isHit post-scales zoomMatrix around
 * the gesture focus. draw2 multiplies baseMatrix by zoomMatrix, clamps and saves the resulting
 * scale, then recomputes offsets, scroll bounds and scroll before drawing. fitToScreen must run
 * before drawing to set minScale, scale, pivot and both matrices; reset chains it with
 * updateBounds. On API levels 26, 27 and 29 the static layer is drawn into cacheBitmap and redrawn
 * only after markCacheDirty, while refresh advances building animations and settles ranks once
 * badges finish.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.MotionEvent;

import belleria.util.SdkUtil;
import app.crypto.store.PrefsStore;
import app.view.host.Scene;
import game.animation.FrameAnimation;
import app.action.MenuEnterAction;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerConfig;
import app.game.client.image.request.troop.DeserterListInfo;
import app.game.client.image.request.troop.HeadquartersInfo;
import app.wars.core.data.protocol.military.ArmyTrainingQueue.BuildingRecord;
import game.net.packet.ActorInfo;
import app.net.city.QueueItem;
import app.guide.GuideView;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.building.tech.ResearchTimer;
import app.factory.training.DismissQueueObserver;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.SoundManager;
import app.ui.util2.SpriteTables;
import app.ui.util2.UiUtils;
import app.ui.listener.gesture.GestureHandler;
import app.ui.listener.gesture.ScaleGestureDetector;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ScrollableMapView
  implements Scene
{
  public BuildMenu menu;
  public List<ProgressListener> overlays = new ArrayList<>();
  public Building selectedItem;
  /**
   * Filled by createItems. Per-frame loops are bounded by getItemCount, while findItem, release
   * and reset walk items.length, so the two are expected to agree.
   */
  public Building[] items;
  /**
   * The same array as items.
   */
  public Building[] buildings;
  /**
   * Shift of the content origin caused by scaling around the pivot; set by updateOffsets and read
   * by updateBounds.
   */
  public int offsetX;
  public int offsetY;
  public int contentWidth;
  public int contentHeight;
  /**
   * Screen point that draw2 scales the canvas around; fitToScreen sets it to the screen centre and
   * isHit moves it to the gesture focus.
   */
  public int pivotX;
  public int pivotY;
  /**
   * Map translation in unscaled content units, kept within [minScrollX, maxScrollX] by scrollTo
   * and centerOn.
   */
  public int scrollX;
  public int scrollY;
  public int minScrollX;
  public int maxScrollX;
  public int minScrollY;
  public int maxScrollY;
  /**
   * Copy of the scroll position taken at the start of each drawn frame; centerOn and the menu
   * anchor read it, so they use the last frame's value.
   */
  public int drawX;
  public int drawY;
  /**
   * Larger of the screen-to-content width and height ratios, so at this scale the content covers
   * the screen on both axes.
   */
  public float minScale;
  public float scale = 1.0F;
  /**
   * baseMatrix holds the fitted scale and zoomMatrix accumulates gesture scaling; draw2 multiplies
   * them into combinedMatrix and reads element 0 of the values (the x scale).
   */
  public Matrix baseMatrix = new Matrix();
  public Matrix zoomMatrix = new Matrix();
  public final Matrix combinedMatrix = new Matrix();
  public final float[] combinedValues = new float[9];
  public final float[] zoomValues = new float[9];
  public boolean drawEnabled = false;
  /**
   * Pending delayed save of the zoom level; it is read and replaced only under the lock on this
   * view.
   */
  public Timer zoomTimer = null;
  public final GestureHandler gestureDetector = new GestureHandler(this);
  public Canvas cacheCanvas;
  /**
   * Offscreen copy of the static map, used only on the API levels chosen in the constructor;
   * cacheDirty asks draw2 to repaint it.
   */
  public Bitmap cacheBitmap;
  public boolean cacheDirty;
  /**
   * Scaling by s around pivot p moves the origin to (1 - s) * p; for example, scale 1.5 with
   * pivotX 400 gives offsetX = -0.5 * 400 = -200.
   */
  public final void updateOffsets()
  {
    this.offsetX = ((int)((1.0F - this.scale) *
      (float)this.pivotX));
    this.offsetY = ((int)((1.0F - this.scale) *
      (float)this.pivotY));
  }
  
  /**
   * Creates a new menu for the building and makes it the current one. Button slots can be null, so
   * only the present ones are reset; the title is then made visible.
   */
  public void showMenu(Building building, int opCode)
  {
    BuildMenu buildMenu = new BuildMenu(this, building, opCode);
    this.menu = buildMenu;
    
    BuildMenu.MenuButton menuButton;
    if ((menuButton = buildMenu.firstButton) != null) {
      menuButton.reset();
    }
    if ((menuButton = buildMenu.secondButton) != null) {
      menuButton.reset();
    }
    if ((menuButton = buildMenu.thirdButton) != null) {
      menuButton.reset();
    }
    buildMenu.title.visible = true;
  }
  
  public ScrollableMapView()
  {
    // on these API levels the static map is drawn through a cached bitmap
    int sdkVersion = Build.VERSION.SDK_INT;
    // Other API levels leave the cache fields at their defaults, and markCacheDirty ignores them
    // there.
    if ((sdkVersion == 26) || (sdkVersion == 27) || (sdkVersion == 29))
    {
      this.cacheCanvas = null;
      this.cacheBitmap = null;
      this.cacheDirty = true;
    }
  }
  
  /**
   * Each axis is clamped separately, so a request past one edge still moves along the other axis.
   */
  public final void scrollTo(int x, int y)
  {
    this.scrollX = clamp(x, this.minScrollX, this.maxScrollX);
    this.scrollY = clamp(y, this.minScrollY, this.maxScrollY);
  }
  
  /**
   * The target scale is the current scale times the gesture factor, kept within [minScale, 1.5].
   * When minScale is above 1.5, the target is minScale. For example, scale 1.2 with factor 1.5
   * gives 1.8, which is capped at 1.5. The zoom matrix changes only when the target differs from
   * its present x scale, and false is always returned.
   */
  @Override
  public boolean isHit(ScaleGestureDetector detector)
  {
    float focusX = detector.focusX;
    float focusY = detector.focusY;
    float newScale = this.scale * detector.getScaleFactor();
    float targetScale = this.minScale;
    if (this.minScale <= 1.5F)
    {
      if (newScale < this.minScale) {
        newScale = this.minScale;
      }
      if (newScale > 1.5F) {
        targetScale = 1.5F;
      } else
        targetScale = newScale;
    }
    this.zoomMatrix.getValues(this.zoomValues);
    if (targetScale != this.zoomValues[0])
    {
      final float finalScale = targetScale;
      // Each change gets a new Timer. Under the lock, the previous timer is cancelled, so only the
      // last change within one second is saved. The task clears zoomTimer only if it is still the
      // same timer, so a newer pending save is never dropped.
      final Timer newTimer = new Timer();
      // stores the zoom level one second after the last change
      Object task = new TimerTask()
      {
        public void run()
        {
          synchronized (ScrollableMapView.this)
          {
            newTimer.cancel();
            if (ScrollableMapView.this.zoomTimer == newTimer) {
              ScrollableMapView.this.zoomTimer = null;
            }
          }
          // The save runs outside the lock, so a slow preference write does not block gesture
          // handling.
          PrefsStore.saveZoomScale(SdkUtil.appContext, -1L, 0, finalScale);
        }
      };
      synchronized (this)
      {
        if (this.zoomTimer != null) {
          this.zoomTimer.cancel();
        }
        this.zoomTimer = newTimer;
        this.zoomTimer
          .schedule((TimerTask)task, 1000L);
      }
      // Moving the pivot to the focus makes draw2's canvas.scale and updateOffsets use the gesture
      // point. The ratio target/scale turns the absolute target into the increment that postScale
      // needs.
      this.pivotX = ((int)focusX);
      this.pivotY = ((int)focusY);
      float scaleChange = targetScale / this.scale;
      this.zoomMatrix.postScale(scaleChange, scaleChange, focusX, focusY);
    }
    return false;
  }
  
  /**
   * The lower bound is checked first, so if minValue exceeds maxValue a low input returns
   * minValue; for example, clamp(5, 10, 8) gives 10. updateBounds prevents that order for scroll
   * bounds.
   */
  public static final int clamp(int i, int minValue, int maxValue)
  {
    if (i < minValue) {
      return minValue;
    }
    if (i > maxValue) {
      return maxValue;
    }
    return i;
  }
  
  public abstract int getItemCount();
  
  public abstract void drawItems(Canvas canvas, int offsetX, int offsetY, Paint paint);
  
  @Override
  public void addSprite(ScaleGestureDetector scaleGestureDetector) {}
  
  @Override
  public boolean removeSprite(ScaleGestureDetector scaleGestureDetector)
  {
    return false;
  }
  
  /**
   * Deactivates the open menu's buttons and returns the active building from rank 4 to 0. Then,
   * for every item with a non-zero cachedState, it stops loading, evicts the cached bitmap under
   * the key built from unitKeys at that state with size 8, and drops the reference.
   */
  @Override
  public void release()
  {
    BuildMenu menu = this.menu;
    if (menu != null)
    {
      BuildMenu.MenuButton button;
      if ((button = menu.firstButton) != null) {
        button.setActive(false);
      }
      if ((button = menu.secondButton) != null) {
        button.setActive(false);
      }
      if ((button = menu.thirdButton) != null) {
        button.setActive(false);
      }
      // BuildMenu.activeBuilding is static and is read whenever a menu exists, so it must be set
      // while this view's menu is non-null.
      ActorInfo model = BuildMenu.activeBuilding.model;
      if (model.rank == 4) {
        model.rank = 0;
      }
    }
    if ((this.items != null) && (this.items.length > 0)) {
      for (int i = 0; i < this.items.length; i++) {
        if ((this.items[i] != null) && (this.items[i].cachedState != 0))
        {
          Building building = this.items[i];
          building.bitmapLoading = false;
          if ((building.bitmap != null) && (!this.items[i].bitmap.isRecycled()))
          {
            String cacheKey = ImageLoader.buildCacheKey(SpriteTables.unitKeys[this.items[i].cachedState], 8);
            
            ImageLoader.evictBitmap(cacheKey);
          }
          this.items[i].bitmap = null;
        }
      }
    }
  }
  
  @Override
  public void onSizeChanged(int width, int height) {}
  
  @Override
  public void load()
  {
    // Forces the cached layer to be repainted on the first frame after loading.
    markCacheDirty();
  }
  
  /**
   * The values are added to the current scroll, so callers pass movement deltas rather than
   * positions. Scrolling is suppressed while the guide overlay is shown.
   */
  @Override
  public void onPointerDown(int x, int y)
  {
    if (GuideView.guideShowing) {
      return;
    }
    scrollTo(this.scrollX + x, this.scrollY + y);
  }
  
  @Override
  public void update2() {}
  
  @Override
  public void onResume() {}
  
  @Override
  public void onPointerUp(int x, int y) {}
  
  @Override
  public void onPause() {}
  
  /**
   * Called once per tick. Each building is updated under its own lock, so drawing code that locks
   * the same building sees consistent badge and effect fields.
   */
  @Override
  public void refresh()
  {
    int count = getItemCount();
    for (int i = 0; i < count; i++)
    {
      Building building = this.items[i];
      synchronized (building)
      {
        if (building.animation != null)
        {
          BuildingAnimator animator = building.animation;
          // phaseOffset counts down to zero as a start delay before loopIndex begins advancing.
          if (animator.phaseOffset > 0) {
            animator.phaseOffset -= 1;
          } else {
            animator.loopIndex += 1;
          }
        }
        if (building.badge != null)
        {
          building.badge.advance();
          // Once a badge stops playing, its rank decides the follow-up, and the badge is cleared
          // in every branch.
          if (!building.badge.playing)
          {
            switch (building.model.rank)
            {
            // Rank 3 resets to 0, closes the menu if it belongs to this building, refreshes the
            // building state, and for the listed type ids refreshes the HUD orders. The static
            // layer is marked dirty because the building's look changed.
            case 3: 
              building.model.rank = 0;
              
              building.badge = null;
              

              if ((building.world.menu != null) && (BuildMenu.activeBuilding == building)) {
                building.world.closeMenu();
              }
              building.refreshState(building);
              
              int typeId = building.model.typeId;
              switch (typeId)
              {
              case 1: 
              case 2: 
              case 3: 
              case 4: 
              case 5: 
              case 6: 
              case 10: 
              case 14: 
                BattleHud.getInstance().refreshOrders();
                break;
              }
              building.world.markCacheDirty();
              break;
            // Rank 5 closes this building's menu and resets the rank without refreshing the
            // building state. Only the cache is marked dirty.
            case 5: 
              if ((building.world.menu != null) && (BuildMenu.activeBuilding == building)) {
                building.world.closeMenu();
              }
              building.model.rank = 0;
              
              building.badge = null;
              

              building.world.markCacheDirty();
              break;
            default: 
              building.model.rank = 0;
              building.refreshState(building);
            }
            
            building.badge = null;
          }
        }
        
        // For type 13, the overlay effect follows the counts in session entries 3008 and 3010. It
        // is created when either count is positive, advanced while it exists, and dropped once
        // both counts are zero.
        if (building.model.typeId == 13)
        {
          HeadquartersInfo headquartersInfo = (HeadquartersInfo)GameSession.INSTANCE.getInfo(3008);
          DeserterListInfo deserterListInfo = (DeserterListInfo)GameSession.INSTANCE.getInfo(3010);
          if (building.effect != null)
          {
            building.effect.advance();
            if ((headquartersInfo.count == 0) && (deserterListInfo.count == 0))
            {
              building.effect = null;
              

              continue;
            }
          }
          else if ((headquartersInfo.count > 0) || (deserterListInfo.count > 0))
          {

            building.effect = new FrameAnimation(
              ImageLoader.loadBitmaps(
              SpriteTables.stubImages, 2), -1);
          }
        }
      }
    }
  }
  
  /**
   * Acts as the tap handler. With a menu open, the hit test picks the icon name of the last button
   * that contains the point, so the third slot wins over the second and the second over the first.
   */
  @Override
  public void onPointerMove(int x, int y)
  {
    if (this.menu != null)
    {
      BuildMenu menu = this.menu;
      String xVal = "";
      if ((menu.firstButton != null) && (menu.firstButton.contains(x, y))) {
        xVal = menu.firstButton.iconName;
      }
      if ((menu.secondButton != null) && (menu.secondButton.contains(x, y))) {
        xVal = menu.secondButton.iconName;
      }
      if ((menu.thirdButton != null) && (menu.thirdButton.contains(x, y))) {
        xVal = menu.thirdButton.iconName;
      }
      boolean needMenuDismiss = true;
      boolean blocked = false;
      
      // Only a hit on a button reaches the rank check. Ranks 3 and 5 block the command after
      // showing the hint, but the tap is still consumed below.
      if (!xVal.equals(""))
      {
        // ranks 3 and 5 refuse menu commands and only show a hint
        int rank = BuildMenu.activeBuilding.model.rank;
        if ((rank == 3) || (rank == 5))
        {
          BattleHud.getInstance().toast
            .show(R.string.nv01s117);
          blocked = true;
        }
      }
      if (!blocked)
      {
        // The command is chosen by the hit button's icon name. An empty or unrecognised name
        // clears needMenuDismiss.
        if (xVal == "menuenter")
        {
          MenuEnterAction task = new MenuEnterAction();
          task.execute();
        }
        else if (xVal == "menuspeedup")
        {
          Building building = BuildMenu.activeBuilding;
          int rank = building.model.rank;
          // Speed-up and cancel are offered only for ranks 1 and 2. Other ranks consume the tap
          // without acting.
          if ((rank == 1) || (rank == 2)) {
            building.requestSpeedUp();
          }
        }
        else if (xVal == "menucancel")
        {
          Building building = BuildMenu.activeBuilding;
          int rank = building.model.rank;
          if ((rank == 1) || (rank == 2)) {
            GameAlertManager.show(GameActivity.instance, building.new CancelAction());
          }
        }
        else if (xVal == "menuadd")
        {
          // Both commands call requestHarvest: add passes mode 0 and delete passes 1.
          BuildMenu.activeBuilding.requestHarvest(0);
        }
        else if (xVal == "menudelete")
        {
          BuildMenu.activeBuilding.requestHarvest(1);
        }
        else
        {
          needMenuDismiss = false;
        }
      }
      // A handled or blocked button tap plays the click, dismisses the menu and stops here. A tap
      // elsewhere dismisses silently and goes on to hit-test buildings.
      if (needMenuDismiss)
      {
        SoundManager.getInstance().playEffect(R.raw.button_sound_circle);
        this.menu.dismiss();
        return;
      }
      this.menu.dismiss();
    }
    
    // The first item whose hitTest passes becomes selectedItem and gets onTap with its index;
    // overlapping later items are not checked.
    int count = getItemCount();
    for (int i = 0; i < count; i++) {
      if (this.items[i].hitTest(x, y))
      {
        this.selectedItem = this.items[i];
        this.items[i].onTap(i);
        break;
      }
    }
  }
  
  /**
   * If the combined x scale differs from the stored scale, it is clamped the same way as in isHit,
   * saved, and used to recompute offsets, then bounds, then the clamped scroll. That order matters
   * because updateBounds reads the offsets and scrollTo reads the bounds.
   */
  @Override
  public void draw2(Canvas canvas, Paint paint)
  {
    this.combinedMatrix.set(this.baseMatrix);
    this.combinedMatrix.postConcat(this.zoomMatrix);
    this.combinedMatrix.getValues(this.combinedValues);
    float newValue = this.combinedValues[0];
    if (this.scale != newValue)
    {
      float clampedValue = this.minScale;
      if (this.minScale <= 1.5F)
      {
        if (newValue < this.minScale) {
          newValue = this.minScale;
        }
        if (newValue > 1.5F) {
          clampedValue = 1.5F;
        } else {
          clampedValue = newValue;
        }
      }
      this.scale = clampedValue;
      PrefsStore.saveZoomScale(SdkUtil.appContext,
        -1L, 0, this.scale);
      updateOffsets();
      updateBounds();
      scrollTo(this.scrollX, this.scrollY);
    }
    
    // From here on, every draw call uses unscaled content coordinates.
    canvas.scale(this.scale, this.scale, this.pivotX, this.pivotY);
    
    this.drawX = this.scrollX;
    this.drawY = this.scrollY;
    // Nothing is drawn until drawEnabled is set.
    if (this.drawEnabled)
    {
      int count = 0;
      int sdkVersion = Build.VERSION.SDK_INT;
      if ((sdkVersion != 26) && (sdkVersion != 27) && (sdkVersion != 29))
      {

        drawItems(canvas, this.drawX, this.drawY, paint);
      }
      else
      {
        // The cache bitmap is rebuilt when it is missing or its size no longer matches the
        // content, and the old bitmap is recycled first.
        if ((this.cacheCanvas == null) || (this.cacheCanvas.getWidth() != this.contentWidth) || (this.cacheCanvas.getHeight() != this.contentHeight))
        {

          if (this.cacheBitmap != null)
          {
            this.cacheBitmap.recycle();
            this.cacheBitmap = null;
          }
          this.cacheBitmap = Bitmap.createBitmap(this.contentWidth, this.contentHeight, Bitmap.Config.ARGB_8888);
          this.cacheBitmap.eraseColor(Color.TRANSPARENT);
          this.cacheCanvas = new Canvas(this.cacheBitmap);
        }
        
        // The cache holds drawItems at the origin plus each building's draw with the flag true. It
        // is then blitted at the scroll position, and each frame draws buildings again with the
        // flag false on top.
        if (this.cacheDirty)
        {
          drawItems(this.cacheCanvas, 0, 0, paint);
          count = getItemCount();
          for (int i = 0; i < count; i++) {
            this.items[i].draw(this.cacheCanvas, paint, 0, 0, true);
          }
          this.cacheDirty = false;
        }
        
        canvas.drawBitmap(this.cacheBitmap, this.drawX, this.drawY, paint);
      }
      
      count = getItemCount();
      for (int i = 0; i < count; i++)
      {
        Building building = this.items[i];
        building.draw(canvas, paint, this.drawX, this.drawY, false);
      }
      
      // Level badges skip types 0, 26 and 27. The shared icon is loaded once and centred on the
      // anchor-relative point taken from frameHeights at indices typeId*2 and typeId*2+1. The
      // building's stateCode is drawn centred on the icon.
      for (int i = 0; i < count; i++)
      {
        Building building = this.items[i];
        if ((building.model.typeId != 0) && (building.model.typeId != 26) && (building.model.typeId != 27))
        {

          if (Building.sharedBitmap == null) {
            Building.sharedBitmap = ImageLoader.loadCachedBitmap("b_level_g", 8);
          }
          int typeId = building.model.typeId;
          int iconHeight = Building.sharedBitmap.getHeight();
          int iconWidth = Building.sharedBitmap.getWidth();
          
          int positionX = building.screenX - building.anchorX + UiUtils.scaleValue(SpriteTables.frameHeights[(typeId * 2)]) - iconWidth / 2;
          
          int positionY = building.screenY - building.anchorY + UiUtils.scaleValue(SpriteTables.frameHeights[(typeId * 2 + 1)]) - iconHeight / 2;
          

          canvas.drawBitmap(Building.sharedBitmap, positionX, positionY, paint);
          
          String levelText = String.valueOf(building.model.stateCode);
          
          if (UiUtils.overlayPaint == null) {
            UiUtils.overlayPaint = new Paint();
            UiUtils.overlayPaint.setAntiAlias(true);
            UiUtils.overlayPaint.setTextAlign(Paint.Align.CENTER);
            UiUtils.overlayPaint.setTypeface(Typeface.DEFAULT_BOLD);
            UiUtils.overlayPaint.setTextSize(UiUtils.getCellSize());
            
            UiUtils.overlayPaint.setColor(Color.WHITE);
          }
          Paint levelPaint = UiUtils.overlayPaint;
          

          int textX = positionX + iconWidth / 2;
          
          // The baseline sits half a text size below the icon centre, less 3; for example,
          // positionY 100, iconHeight 40 and text size 20 give 100 + 20 + 10 - 3 = 127.
          int textY = positionY + iconHeight / 2 + (int)levelPaint.getTextSize() / 2 - 3;
          
          canvas.drawText(levelText, textX, textY, levelPaint);
        }
      }
      // Name labels fade in when the rank is not 4 and scale is at least 1, and fade out
      // otherwise. Alpha moves by 50 per frame within [0, 255], so a fade-in from 0 takes six
      // frames: 50, 100, 150, 200, 250, 255.
      for (int i = 0; i < count; i++)
      {
        this.items[i].firstLoad = ((this.items[i].model.rank != 4) && (this.scale >= 1.0F));
        
        Building building = this.items[i];
        
        if ((building.model.typeId != 0) && (building.model.typeId != 26) && (building.model.typeId != 27))
        {


          if ((building.firstLoad) || (building.alpha > 0))
          {
            if ((building.firstLoad) && (building.alpha < 255))
            {
              building.alpha += 50;
              if (building.alpha > 255) {
                building.alpha = 255;
              }
            }
            else if ((!building.firstLoad) && (building.alpha > 0))
            {
              building.alpha -= 50;
              if (building.alpha < 0) {
                building.alpha = 0;
              }
            }
            int typeId = building.model.typeId;
            
            int positionX = building.screenX - building.anchorX + UiUtils.scaleValue(SpriteTables.frameOffsetX[(typeId * 2)]);
            int positionY = building.screenY - building.anchorY + UiUtils.scaleValue(SpriteTables.frameOffsetX[(typeId * 2 + 1)]) - 20;
            
            if (UiUtils.tintPaint == null) {
              UiUtils.tintPaint = new Paint();
              UiUtils.tintPaint.setAntiAlias(true);
              UiUtils.tintPaint.setTextAlign(Paint.Align.CENTER);
              UiUtils.tintPaint.setTypeface(Typeface.DEFAULT_BOLD);
              UiUtils.tintPaint.setTextSize(UiUtils.getCellSize());
              
              UiUtils.tintPaint.setColor(Color.BLACK);
            }
            paint = UiUtils.tintPaint;
            // The copy keeps the stroke and alpha changes off the shared tintPaint. The label is
            // drawn first as a 3-pixel black outline, then filled in a light colour; setARGB
            // resets alpha, so the building's alpha is applied again.
            Paint textPaint = new Paint(paint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setStrokeWidth(3.0F);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textPaint.setAlpha(building.alpha);
            canvas.drawText(building.model.nameText, positionX, positionY, textPaint);
            
            textPaint.setARGB(255, 242, 247, 214);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAlpha(building.alpha);
            canvas.drawText(building.model.nameText, positionX, positionY, textPaint);
          }
        }
      }
      // Each building's main countdown is created on first draw and centred by subtracting half of
      // its bar and icon widths. Ranks 0, 1 and 2 map to states 1, 2 and 3, and any other rank
      // shows state 1.
      for (int i = 0; i < count; i++)
      {
        Building building = this.items[i];
        if ((building.model.typeId != 0) && (building.model.typeId != 26) && (building.model.typeId != 27))
        {


          if (building.countdown == null)
          {
            building.countdown = new BuildingProgressView();
            building.countdown.callback = new ScreenHolder(building);
          }
          int positionX = building.screenX - building.anchorX + UiUtils.scaleValue(SpriteTables.frameOffsetY[(building.model.typeId * 2)]);
          

          int timerWidth = building.countdown.barBg.getWidth() + building.countdown.iconBg.getWidth();
          positionX -= timerWidth / 2;
          
          int positionY = building.screenY - building.anchorY + UiUtils.scaleValue(SpriteTables.frameOffsetY[(building.model.typeId * 2 + 1)]);
          
          int state = 0;
          switch (building.model.rank)
          {
          case 0: 
            state = 1;
            break;
          case 1: 
            state = 2;
            break;
          case 2: 
            state = 3;
            break;
          default: 
            state = 1;
          }
          
          building.countdown.setState(state, building.model.expireTime, building.model.lastSeen, "");
          
          building.countdown.draw(canvas, positionX, positionY);
          // Types 14 and 7 get a second timer, lifted by the bar height plus 4 when the main
          // countdown is not in state 1. Its queue is the pending record whose buildingId equals
          // the model timestamp, found while holding the list lock.
          if ((building.model.typeId == 14) || (building.model.typeId == 7))
          {


            if (building.harvestTimer == null) {
              building.harvestTimer = new BuildingProgressView();
            }
            if (state != 1) {
              positionY -= building.countdown.barBg.getHeight() + 4;
            }
            if (DismissQueueObserver.instance == null) {
              DismissQueueObserver.instance = new DismissQueueObserver();
            }
            BuildingRecord queue = null;
            long other = building.model.timestamp;
            synchronized (DismissQueueObserver.instance.pendingItems)
            {
              for (int q = 0; q < DismissQueueObserver.instance.pendingItems.size(); q++) {
                if (DismissQueueObserver.instance.pendingItems.get(q).buildingId == other)
                {
                  queue = DismissQueueObserver.instance.pendingItems.get(q);
                  break;
                }
              }
            }
            if (queue != null)
            {
              int state2 = 0;
              // State 4 is used only when the first queued task has a positive duration. An empty
              // queue or an expired first task shows state 1. Type 14 also switches its own state
              // between 25 (busy) and 14 (idle).
              if ((queue.tasks.size() == 0) || 
                (queue.tasks.get(0).duration <= 0L))
              {
                state2 = 1;
              }
              else
              {
                state2 = 4;
              }
              


              if (state2 == 1)
              {
                building.harvestTimer.setState(state2, 0L, 0L, ""); if (building.model.typeId == 14) {
                  building.setState(14);
                }
              } else {
                if (building.model.typeId == 14) {
                  building.setState(25);
                }
                String nameText = GameHelper.formatPair(queue.tasks.get(0).itemId, ServerConfig.playerSide);
                
                building.harvestTimer.setState(state2, queue.tasks.get(0).duration, queue.tasks.get(0).endTime, nameText);
              }
            }
            else
            {
              building.harvestTimer.setState(1, 0L, 0L, "");
            }
            
            building.harvestTimer.draw(canvas, positionX, positionY);
          }
          
          // Type 8 follows the active research task. A positive duration shows state 5 with the
          // task level as text and sets building state 24; otherwise it shows state 1 and sets
          // state 8.
          if (building.model.typeId == 8)
          {

            if (building.upgradeTimer == null) {
              building.upgradeTimer = new BuildingProgressView();
            }
            if (state != 1) {
              positionY -= building.countdown.barBg.getHeight() + 4;
            }
            QueueItem task = ResearchTimer.getInstance().findActiveTask();
            
            int state2 = 0;
            if ((task != null) && (task.duration > 0L))
            {
              state2 = 5;
            } else {
              state2 = 1;
            }
            if (state2 == 1)
            {
              building.upgradeTimer.setState(state2, 0L, 0L, ""); building.setState(8);
            } else {
              building.setState(24);
              String nameText = new StringBuilder().append("").append(task.level).toString();
              
              building.upgradeTimer.setState(state2, task.duration, task.endTime, nameText);
            }
            
            building.upgradeTimer.draw(canvas, positionX, positionY);
          }
        }
      }
      // The menu is anchored at the active building's offset minus its slot size plus per-state
      // offsets from frameCounts, and all three buttons share that anchor.
      if (this.menu != null)
      {
        int menuX = this.drawX + BuildMenu.activeBuilding.offsetX - 
          UiUtils.getSlotWidth(BuildMenu.activeBuilding.cachedState) + 
          UiUtils.scaleValue(SpriteTables.frameCounts[(BuildMenu.activeBuilding.cachedState * 2)]);
        

        int menuY = this.drawY + BuildMenu.activeBuilding.offsetY - 
          UiUtils.getSlotHeight(BuildMenu.activeBuilding.cachedState) + 
          UiUtils.scaleValue(SpriteTables.frameCounts[(BuildMenu.activeBuilding.cachedState * 2 + 1)]);
        

        BuildMenu.MenuButton button;
        if ((button = this.menu.firstButton) != null) {
          button.draw(canvas, menuX, menuY);
        }
        if ((button = this.menu.secondButton) != null) {
          button.draw(canvas, menuX, menuY);
        }
        if ((button = this.menu.thirdButton) != null) {
          button.draw(canvas, menuX, menuY);
        }
        BuildMenu.MenuTitle title = this.menu.title;
        // The title fades and shrinks with the first button's alpha around its own centre; for
        // example, alpha 128 scales it by about 0.5. save and restore keep that scale off later
        // drawing.
        int current_alpha = this.menu.firstButton.alpha;
        
        canvas.save();
        
        int finalX = menuX;
        int finalY = menuY - title.offsetY;
        canvas.scale(current_alpha / 255.0F, current_alpha / 255.0F, finalX, finalY);
        title.paint.setAlpha(current_alpha);
        title.textPaint.setAlpha(current_alpha);
        if (title.visible)
        {
          canvas.drawBitmap(title.background, finalX - title.background.getWidth() / 2, finalY - title.background.getHeight() / 2, title.paint);
          int rectTop = finalY - title.background.getHeight() / 2;
          int rectBottom = finalY + title.background.getHeight() / 2;
          Paint.FontMetricsInt fm = title.textPaint.getFontMetricsInt();
          // Vertically centres the text box in the background: with a 60-pixel background, fm.top
          // -16 and fm.bottom 4, (60 - 4 - 16) / 2 = 20, then subtracting top gives a baseline 36
          // below rectTop.
          int titleY = rectTop + (rectBottom - rectTop - fm.bottom + fm.top) / 2 - fm.top;
          // The text is drawn twice: first with a shadow and no shader, then with the gradient
          // shader and no shadow, so the shadow does not pick up the gradient.
          title.textPaint.setShadowLayer(2.0F, 2.0F, 2.0F, Color.BLACK);
          title.textPaint.setShader(null);
          canvas.drawText(title.text, finalX, titleY, title.textPaint);
          title.textPaint.clearShadowLayer();
          title.textPaint.setShader(title.gradient);
          canvas.drawText(title.text, finalX, titleY, title.textPaint);
        }
        

        canvas.restore();
      }
    }
  }
  
  /**
   * Has an effect only on the API levels that use the cached layer; elsewhere there is no cache to
   * invalidate.
   */
  public void markCacheDirty()
  {
    int sdkVersion = Build.VERSION.SDK_INT;
    if ((sdkVersion == 26) || (sdkVersion == 27) || (sdkVersion == 29)) {
      this.cacheDirty = true;
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Returning true in every case keeps the rest of each gesture coming to this view.
    this.gestureDetector.onTouchEvent(event);
    return true;
  }
  
  /**
   * Scans items in order for typeId equal to actorType, and the filter mode then tests rank and
   * stateCode. Modes 1 to 4 return the first match. Modes 5 and 6 return the highest stateCode,
   * and ties keep the earlier item. An unknown mode, or actorType 0 with a mode other than 0,
   * returns null. The chosen item's subType is set to its index.
   */
  public Building findItem(int actorType, int filterMode)
  {
    Building result = null;
    int count = this.items.length;
    for (int i = 0; i < count; i++)
    {
      boolean matched = this.items[i].model.typeId == actorType;
      
      if (!matched) {
        continue;
      }
      
      if (actorType == 0)
      {
        // Type 0 matches only with filter mode 0 and rank 0; the other modes are not consulted for
        // it.
        matched = (filterMode == 0) && (this.items[i].model.rank == 0);
      }
      else if (filterMode == 1)
      {
        matched = (this.items[i].model.rank == 0) && 
          (this.items[i].model.stateCode <= 1);
      }
      else if (filterMode == 2)
      {
        matched = (this.items[i].model.rank == 1) && 
          (this.items[i].model.stateCode <= 2);
      }
      else if (filterMode == 3)
      {
        matched = (this.items[i].model.rank == 0) || (this.items[i].model.rank == 1);

      }
      else if (filterMode == 4)
      {
        matched = this.items[i].model.rank == 0;
      }
      else if (filterMode == 5)
      {
        // keeps the highest-level match and goes on searching
        if ((this.items[i].model.rank == 0) || (this.items[i].model.rank == 1)) {
          // Strict less-than keeps the first item among equal levels; for example, stateCodes 2,
          // 4, 4 pick index 1.
          if ((result == null) || (result.model.stateCode < this.items[i].model.stateCode))
          {
            result = this.items[i];
            this.items[i].model.subType = i;
          }
        }
        matched = false;
      }
      else if (filterMode == 6)
      {
        // Mode 6 accepts rank 0, or rank 1 only when stateCode is at least 1.
        if ((this.items[i].model.rank == 0) || ((this.items[i].model.rank == 1) && (this.items[i].model.stateCode >= 1))) {
          if ((result == null) || (result.model.stateCode < this.items[i].model.stateCode))
          {
            result = this.items[i];
            this.items[i].model.subType = i;
          }
        }
        matched = false;
      }
      else
      {
        matched = false;
      }
      
      if (matched)
      {
        result = this.items[i];
        this.items[i].model.subType = i;
        break;
      }
    }
    return result;
  }
  
  public void closeMenu()
  {
    BuildMenu menu = this.menu;
    if (menu != null) {
      menu.dismiss();
    }
  }
  
  /**
   * buildings is the same array as items. typeIds and stateIds need at least count entries, and
   * every building gets the same cachedState.
   */
  public final void createItems(int count, int[] typeIds, int[] stateIds, int cachedState)
  {
    this.items = new Building[count];
    this.buildings = this.items;
    for (int i = 0; i < count; i++) {
      this.items[i] = new Building(this, typeIds[i], stateIds[i], cachedState);
    }
  }
  
  /**
   * Each state's subType is used as the index of the building to bind, so it must lie within
   * items. A null list is ignored.
   */
  public final void applyItemStates(ArrayList<ActorInfo> states)
  {
    if (states == null) {
      return;
    }
    int size = states.size();
    for (int i = 0; i < size; i++)
    {
      ActorInfo state = states.get(i);
      this.items[state.subType].bindModel(state);
    }
  }
  
  /**
   * With a 1920x1080 screen and 2000x1500 content, the ratios are 0.96 and 0.72, so minScale is
   * 0.96. Without a stored level, the default max(minScale, 1.0) = 1.0 is used and saved.
   */
  public final void fitToScreen()
  {
    float scaleX = (float)(ScreenMetrics.width + 0) / this.contentWidth;
    float scaleY = (float)(ScreenMetrics.height + 0) / this.contentHeight;
    if (scaleX > scaleY) {
      this.minScale = scaleX;
    } else {
      this.minScale = scaleY;
    }
    float storedScale = 0.0F;
    try
    {
      storedScale = PrefsStore.getZoomScale(SdkUtil.appContext, -1L, 0);

    }
    catch (Exception e) {
      // no stored zoom level; the default is used below
    }
    
    if (storedScale == 0.0F)
    {
      float defaultScale = this.minScale < 1.0F ? 1.0F : this.minScale;
      this.scale = defaultScale;
      PrefsStore.saveZoomScale(SdkUtil.appContext, -1L, 0, defaultScale);

    }
    else
    {
      this.scale = storedScale;
    }
    
    this.pivotX = ((ScreenMetrics.width + 0) / 2);
    this.pivotY = ((ScreenMetrics.height + 0) / 2);
    this.baseMatrix.setScale(this.scale, this.scale);
    // zoomMatrix is reset to identity, so draw2's combined scale equals the fitted scale and no
    // second save happens. Bounds are not recomputed here; reset follows with updateBounds.
    this.zoomMatrix.setScale(1.0F, 1.0F);
    this.combinedMatrix.set(this.baseMatrix);
    updateOffsets();
  }
  
  /**
   * findBuilding, getBuildingAt and findEvent all delegate unchanged to findItem.
   */
  public Building findBuilding(int actorType, int filterMode)
  {
    return findItem(actorType, filterMode);
  }
  
  public Building getBuildingAt(int actorType, int filterMode)
  {
    return findItem(actorType, filterMode);
  }
  
  public Building findEvent(int actorType, int filterMode)
  {
    return findItem(actorType, filterMode);
  }
  
  /**
   * selectBuilding and scrollToBuilding both delegate to centerOn.
   */
  public void selectBuilding(Building building)
  {
    centerOn(building);
  }
  
  public void scrollToBuilding(Building building)
  {
    centerOn(building);
  }
  
  public void showBuildingMenu(Building building, int opCode)
  {
    showMenu(building, opCode);
  }
  
  public void redraw()
  {
    markCacheDirty();
  }
  
  public void clear()
  {
    reset();
  }
  
  /**
   * The building's screen position comes from the last frame's drawX plus its offset, and the
   * distance to the screen centre is added to the scroll and then clamped. For example, width
   * 1080, drawX -200 and offsetX 900 give x 700, delta -160, and scrollX lowered by 160.
   */
  public void centerOn(Building building)
  {
    if (building != null)
    {
      int x = this.drawX + building.offsetX;
      int y = this.drawY + building.offsetY;
      
      int screenCenterX = (ScreenMetrics.width + 0) / 2;
      int screenCenterY = (ScreenMetrics.height + 0) / 2;
      
      int deltaX = screenCenterX - x;
      int deltaY = screenCenterY - y;
      
      this.scrollX = clamp(this.scrollX + deltaX, this.minScrollX, this.maxScrollX);
      this.scrollY = clamp(this.scrollY + deltaY, this.minScrollY, this.maxScrollY);
    }
  }
  
  /**
   * Zeroes the scroll, refits the scale, recomputes bounds and clamps. It then clears every
   * building's timestamp, stateCode and typeId, drops its animation, badge and effect, and sets
   * its state to 0. items must already exist.
   */
  public void reset()
  {
    this.drawX = 0;
    this.drawY = 0;
    this.scrollX = 0;
    this.scrollY = 0;
    fitToScreen();
    updateBounds();
    scrollTo(0, 0);
    int count = this.items.length;
    for (int i = 0; i < count; i++)
    {
      Building building = this.items[i];
      building.model.timestamp = 0L;
      building.model.stateCode = 0;
      building.model.typeId = 0;
      building.animation = null;
      building.badge = null;
      building.effect = null;
      building.setState(0);
    }
  }
  
  /**
   * The scroll range is min = screen/scale - content - offset/scale and max = -offset/scale. For
   * example, scale 1.5, pivot 540, screen 1080 and content 2000 give offsetX -270, maxScrollX 180
   * and minScrollX -1280 + 180 = -1100.
   */
  public void updateBounds()
  {
    this.minScrollX = ((int)((int)((0 + ScreenMetrics.width) / this.scale - this.contentWidth) - this.offsetX / this.scale));
    
    this.minScrollY = ((int)((int)((0 + ScreenMetrics.height) / this.scale - this.contentHeight) - this.offsetY / this.scale));
    
    this.maxScrollX = ((int)((0 - this.offsetX) / this.scale));
    this.maxScrollY = ((int)((0 - this.offsetY) / this.scale));
    
    // Content smaller than the screen makes min exceed max. Pulling min down to max pins the
    // scroll on that axis.
    if (this.minScrollX > this.maxScrollX) {
      this.minScrollX = this.maxScrollX;
    }
    if (this.minScrollY > this.maxScrollY) {
      this.minScrollY = this.maxScrollY;
    }
  }
}
