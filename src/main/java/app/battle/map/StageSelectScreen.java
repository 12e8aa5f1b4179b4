/*
 * Shows a scrollable 954 by 768 stage map with five action markers for one stage and mode.
 * enterStage builds the markers, makes the stage screen the current scene and hides or resets many
 * HUD parts, and draw2 paints the background and markers at the scroll offset. Scaling and scroll
 * limits follow the same rules as LobbyScreen, and touch handling hit-tests the five cells. cells
 * must exist before any touch or draw call, since those loops index five entries with no check on
 * the array itself.
 */
package app.battle.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.listener.gesture.GestureHandler;
import app.ui.listener.gesture.ScaleGestureDetector;
import app.image.ImageLoader;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.UiUtils;
import app.guide.GuideView;
import app.city.panel.CityCard;
import game.ui.resource.DialogPanel;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.view.host.Scene;

public class StageSelectScreen implements Scene
{
    public MapSprite selected;
    public Bitmap background;
    public int drawX, drawY;
    public int scrollX, scrollY;
    public int minScrollX, minScrollY;
    public boolean active = false;
    public final GestureHandler gesture;
    /**
     * Holds five entries once enterStage has run, each built from stageId, mode and its index.
     */
    public ActionMarker[] cells;

    /**
     * Set by enterStage; modes 0 and 2 count as attack, which enables the city card action and the
     * tip panel switch.
     */
    public int mode, stageId;
    public boolean scaled = false;
    public float scale = 1;

    public StageSelectScreen()
    {
        // Larger of width/954 and height/768 once the screen exceeds either; a 1024 by 600 screen
        // gives scale about 1.073 and minScrollY -209. Unlike LobbyScreen, no timer is registered.
        if(ScreenMetrics.SCREEN_W + 0 > 954
                || ScreenMetrics.SCREEN_H + 0 > 768)
        {
            scaled = true;
            float scaleW = (ScreenMetrics.SCREEN_W + 0)
                    / 954.0f;
            float scaleH = (ScreenMetrics.SCREEN_H + 0)
                    / 768.0f;
            scale = (scaleW > scaleH ? scaleW : scaleH);
        }
        gesture = new GestureHandler(this);
        if(!scaled)
        {
            minScrollX = ScreenMetrics.SCREEN_W + 0 - 954;
            minScrollY = ScreenMetrics.SCREEN_H + 0 - 768;
        }
        else
        {
            minScrollX = (int)((ScreenMetrics.SCREEN_W + 0)
                    / scale - 954.0f);
            minScrollY = (int)((ScreenMetrics.SCREEN_H + 0)
                    / scale - 768.0f);
        }
    }

    public int getType()
    {
        return 6;
    }

    public void refresh()
    {
    }

    /**
     * Touch-point hit test over the five cells: press flags are cleared until the first hit, which
     * becomes selected and pressed.
     */
    public void onSizeChanged(int width, int height)
    {
        if(scaled)
        {
            width = (int)(width / scale);
            height = (int)(height / scale);
        }
        for(int i = 0; i < 5; ++i)
        {
            cells[i].setPressed(false);
            if(cells[i].hitTest(width, height))
            {
                selected = cells[i];
                selected.setPressed(true);
                return;
            }
        }
    }

    /**
     * Hides loading and rebuilds all five cells before the scene switch, so draw and touch find
     * them in place.
     */
    public void enterStage(int stageId, int mode)
    {
        GameActivity.instance.hideLoading();
        this.mode = mode;
        this.stageId = stageId;
        cells = new ActionMarker[5];
        for(int i = 0; i < 5; ++i)
        {
            cells[i] = new ActionMarker(
                this.stageId, this.mode, i);
        }
        GameActivity game = GameActivity.instance;
        boolean attack = mode == 0 || mode == 2;

        game.windowManager.closeAll();
        // The scene set is the stage screen held by screenHolder; the HUD calls below close
        // windows and hide panels while showing the close button.
        game.gameView.setScene(game.screenHolder.getStageScreen());
        BattleHud hud = BattleHud.getInstance();
        hud.mapSceneButton.setVisibility(View.GONE);
        hud.onlineLayout2.setVisibility(View.GONE);
        hud.closeButton.setVisibility(View.VISIBLE);
        hud.battlefieldContainer.setVisibility(View.GONE);
        BattleHud.getInstance().showMainView();
        BattleHud.getInstance().juntuanLayout.setVisibility(View.GONE);
        BattleHud.getInstance().onlineLayout.setVisibility(View.GONE);
        BattleHud.getInstance().giftLayout.setVisibility(View.GONE);
        BattleHud.getInstance().giftButtonLayout.setVisibility(View.GONE);
        BattleHud.getInstance().tipLayout.setVisibility(View.GONE);

        CityCard bar = BattleHud.getInstance().cityCard;
        // The card is reconfigured only when it is not already in mode 3, so re-entering in mode 3
        // keeps the attack flag set earlier.
        if(bar.mode != 3)
        {
            bar.actionEnabled = attack;
            bar.iconButton.setEnabled(attack);
            bar.mode = 3;
            bar.refresh();
        }
        BattleHud.getInstance().tipPanel.setup(1, 6);
        BattleHud.getInstance().tipPanel.switchEnabled = attack;
        DialogPanel dialog = BattleHud.getInstance().dialogPanel;
        if(dialog != null)
        {
            dialog.setPanelVisible(false);
        }

        // Resets the bubble's opened flag before recomputing its visibility, and clears queued
        // toasts before showing the entry message.
        BuildingQueueController bubble = BuildingQueueController.getInstance();
        bubble.opened = false;
        bubble.updateVisibility();
        BattleHud.getInstance().toast.clearToasts();
        BattleHud.getInstance().toast.showToast(R.string.S09474);
    }

    /**
     * Frees the background and cell icons; active false makes draw2 return at once until load.
     */
    public void release()
    {
        active = false;
        UiUtils.recycleBitmap(background);
        background = null;

        if(cells != null)
        {
            for(int i = 0; i < cells.length; ++i)
            {
                UiUtils.recycleBitmap(cells[i].icon);
                cells[i].icon = null;
            }
        }
    }

    public void onResume()
    {
    }

    public void load()
    {
        active = true;
    }

    public boolean isHit(ScaleGestureDetector gesture)
    {
        return false;
    }

    public void onPointerDown(int x, int y)
    {
        if(!GuideView.guideShowing)
        {
            // x and y are scroll deltas, clamped to the range from minScroll to 0 as in
            // LobbyScreen; while a guide shows, only the press highlight is cleared.
            scrollX += x;
            scrollX = (scrollX < minScrollX ? minScrollX
                    : (scrollX > 0 ? 0 : scrollX));
            scrollY += y;
            scrollY = (scrollY < minScrollY ? minScrollY
                    : (scrollY > 0 ? 0 : scrollY));
        }
        if(selected != null)
        {
            selected.setPressed(false);
        }
    }

    /**
     * Acts as a tap: after unscaling, the first cell whose hitTest passes becomes selected and
     * gets onClick.
     */
    public void onPointerMove(int x, int y)
    {
        if(scaled)
        {
            x = (int)(x / scale);
            y = (int)(y / scale);
        }
        for(int i = 0; i < 5; ++i)
        {
            if(cells[i].hitTest(x, y))
            {
                selected = cells[i];
                selected.onClick();
                return;
            }
        }
    }

    public void onPointerUp(int x,int y)
    {
        // Clears the pressed flag on all five cells, whatever the point.
        for(int i = 0; i < 5; ++i)
        {
            cells[i].setPressed(false);
        }
    }

    public void update2() {}

    public boolean removeSprite(ScaleGestureDetector sprite)
    {
        return false;
    }

    public void addSprite(ScaleGestureDetector sprite) {}

    public void draw2(Canvas c, Paint p)
    {
        if(!active)
        {
            return;
        }
        if(scaled)
        {
            c.scale(scale, scale);
        }
        drawX = scrollX;
        drawY = scrollY;
        // The background is reloaded only when null; release nulls it, so it reloads on the first
        // draw after load.
        if(background == null)
        {
            background = ImageLoader.loadAssetBitmap("ls_bg",
                17, ".jpg");
        }
        c.drawBitmap(background, drawX, drawY, p);

        for(int i = 0; i < 5; ++i)
        {
            if(cells[i] != null)
            {
                // Hit positions follow the scroll each frame so hit tests match what was drawn.
                cells[i].hitX = drawX + cells[i].posX;
                cells[i].hitY = drawY + cells[i].posY;
                // Cells are drawn only in state 4, with an icon loaded and a box that overlaps the
                // screen rectangle.
                if(cells[i].state != 0
                        && cells[i].icon != null)
                {
                    if(UiUtils.isRectOverlap(cells[i].hitX,
                        cells[i].hitY, cells[i].width,
                        cells[i].height, 0.0f, 0.0f,
                        ScreenMetrics.SCREEN_W + 0,
                        ScreenMetrics.SCREEN_H + 0))
                    {
                        if(cells[i].state == 4)
                        {
                            c.drawBitmap(cells[i].icon,
                                cells[i].hitX, cells[i].hitY, p);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every event goes to the gesture handler built with this screen, and the event is always
     * reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent ev)
    {
        gesture.onTouchEvent(ev);
        return true;
    }

    public void onPause() {}
}
