/*
 * Renders a scrollable 954 by 768 lobby map with city markers and troop markers and routes touch
 * input to them. onResume requests data for the player's current city; when the 14011 reply
 * arrives, onTaskComplete rebuilds ten city markers plus one troop marker per detail entry. draw2
 * paints the background and markers at the scroll offset and, for each troop marker, a progress
 * bar, countdown or time-over icon chosen by its LobbyNodeState. A SlowTimer observer counts the
 * countdowns down, refresh steps the bar and bounce animation, and release frees bitmaps and
 * unregisters both timer ids.
 */
package app.battle.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.listener.gesture.GestureHandler;
import app.ui.listener.gesture.ScaleGestureDetector;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.march.CityDetailEvent;
import app.game.client.image.request.march.PlayerInfoPacket;
import app.game.client.image.request.march.StageStateData;
import app.ui.util2.BitmapUtils;
import app.ui.util2.ScreenMetrics;
import app.ui.util2.UiUtils;
import app.guide.GuideView;
import timer.SlowTimer;
import app.view.host.Scene;

import java.util.Observable;
import java.util.Observer;

public class LobbyScreen implements Scene, RequestCallback, Observer
{
    /**
     * Marker last hit by a press or tap; reset to null when the markers are rebuilt.
     */
    public volatile MapSprite selected;
    public Bitmap background;
    /**
     * Copy of the scroll offset taken in each draw and added to marker positions to get their hit
     * positions.
     */
    public int drawX, drawY;
    public int scrollX, scrollY;
    /**
     * Most negative scroll allowed on each axis; scroll stays between these values and 0.
     */
    public int minScrollX, minScrollY;
    public boolean active = false;
    public final GestureHandler gesture;
    /**
     * Only the first mainNodeCount entries are hit-tested and drawn, while release walks the whole
     * array.
     */
    public volatile CityMarker[] mainNodes;
    public int mainNodeCount = 0;
    public volatile TroopMarker[] levelNodes;
    public volatile int levelNodeCount = 0;

    public boolean scaled = false;
    /**
     * When the screen exceeds 954 wide or 768 tall, the canvas is scaled by this factor and touch
     * coordinates are divided by it.
     */
    public float scale = 1;

    public LobbyScreen()
    {
        // The larger ratio wins so the map covers both dimensions; on a 1280 by 720 screen scaleW
        // is about 1.342 and scaleH 0.9375, so scale is about 1.342.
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
        // Timer id 33 is registered here in the constructor, not in load, and its notifications
        // reach update.
        SlowTimer.getInstance().registerObserver(33, this);

        if(!scaled)
        {
            // Unscaled example: an 800 by 480 screen gives -154 and -288.
            minScrollX = ScreenMetrics.SCREEN_W + 0 - 954;
            minScrollY = ScreenMetrics.SCREEN_H + 0 - 768;
        }
        else
        {
            // Scaled example: at 1280 by 720, 1280 / 1.342 is about 954, giving 0, and 720 / 1.342
            // is about 536.6, so minScrollY truncates to -231.
            minScrollX = (int)((ScreenMetrics.SCREEN_W + 0)
                    / scale - 954.0f);
            minScrollY = (int)((ScreenMetrics.SCREEN_H + 0)
                    / scale - 768.0f);
        }
    }

    public int getType()
    {
        return 5;
    }

    /**
     * Treats x and y as a touch point: it unscales them, then clears each marker's pressed flag
     * until the first hit, which becomes selected and pressed. City markers are checked before
     * troop markers, and markers after the hit keep their flag.
     */
    public void onSizeChanged(int x, int y)
    {
        if(scaled)
        {
            x = (int)(x / scale);
            y = (int)(y / scale);
        }

        for(int i = 0; i < mainNodeCount; ++i)
        {
            mainNodes[i].setPressed(false);
            if(mainNodes[i].hitTest(x, y))
            {
                selected = mainNodes[i];
                selected.setPressed(true);
                return;
            }
        }

        for(int i = 0; i < levelNodeCount; ++i)
        {
            levelNodes[i].setPressed(false);
            if(levelNodes[i].hitTest(x, y))
            {
                selected = levelNodes[i];
                selected.setPressed(true);
                return;
            }
        }
    }

    /**
     * Only the 14011 reply rebuilds markers. levelNodeCount is zeroed before createNodes swaps the
     * array, so loops bounded by it skip troop markers until the new array and count are set.
     */
    public void onTaskComplete(RequestTask request)
    {
        if(request.protocolId == 14011)
        {
            mainNodeCount = 10;
            levelNodeCount = 0;
            selected = null;
            createNodes();
            GameActivity.instance.hideLoading();
        }
    }

    /**
     * Frees bitmaps across the full arrays rather than the counts and unregisters both timer ids;
     * active false makes draw2 return at once until load runs again.
     */
    public void release()
    {
        active = false;
        UiUtils.recycleBitmap(background);
        background = null;

        if(mainNodes != null)
        {
            for(int i = 0; i < mainNodes.length; ++i)
            {
                UiUtils.recycleBitmap(mainNodes[i].icon);
                mainNodes[i].icon = null;
            }
        }
        if(levelNodes != null)
        {
            for(int i = 0; i < levelNodes.length; ++i)
            {
                UiUtils.recycleBitmap(levelNodes[i].icon);
                levelNodes[i].icon = null;
            }
        }

        SlowTimer.getInstance().unregisterObserver(33);
        SlowTimer.getInstance().unregisterObserver(52);
    }

    /**
     * Each resume shows loading and re-requests data for the city taken from task 14008; the
     * loading view is hidden once the 14011 reply reaches onTaskComplete.
     */
    public void onResume()
    {
        GameActivity.instance.showLoading();
        GameSession manager = GameSession.INSTANCE;
        PlayerInfoPacket player = (PlayerInfoPacket)
                manager.getTask(14008);
        int currentCity = player.cityId;
        CityDetailEvent cdata = (CityDetailEvent)
                manager.getTask(14010);
        cdata.cityId = currentCity;
        StageStateData ldata = (StageStateData)
                manager.getTask(14011);
        ldata.cityId = currentCity;
        manager.send(false, this,
            14010, 14011);
    }

    /**
     * Enables drawing and registers this screen under timer id 52 as well; release unregisters it.
     */
    public void load()
    {
        active = true;
        SlowTimer.getInstance().registerObserver(52, this);
    }

    public boolean isHit(ScaleGestureDetector gesture)
    {
        return false;
    }

    public void onPointerDown(int x, int y)
    {
        // While a newbie guide shows there is no scrolling, but the press highlight is
        // still cleared.
        if(!GuideView.guideShowing)
        {
            // Here x and y are scroll deltas, clamped to the range from minScroll to 0; with
            // minScrollX -154, scrollX -100 plus a delta of -80 gives -180, which is clamped to
            // -154.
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
     * Acts as a tap: after unscaling, the first marker whose hitTest passes, city markers first,
     * becomes selected and gets onClick; press flags are left unchanged.
     */
    public void onPointerMove(int x, int y)
    {
        if(scaled)
        {
            x = (int)(x / scale);
            y = (int)(y / scale);
        }

        for(int i = 0; i < mainNodeCount; ++i)
        {
            if(mainNodes[i].hitTest(x, y))
            {
                selected = mainNodes[i];
                selected.onClick();
                return;
            }
        }

        for(int i = 0; i < levelNodeCount; ++i)
        {
            if(levelNodes[i].hitTest(x, y))
            {
                selected = levelNodes[i];
                selected.onClick();
                return;
            }
        }
    }

    public void onPointerUp(int x,int y)
    {
        // Clears the pressed flag on every counted marker, whatever the point.
        for(int i = 0; i < mainNodeCount; ++i)
        {
            mainNodes[i].setPressed(false);
        }
        for(int i = 0; i < levelNodeCount; ++i)
        {
            levelNodes[i].setPressed(false);
        }
    }

    public void update2() {}

    /**
     * Steps each troop marker's animation once per call; state 1 is left alone here, and the
     * switch to state 2 happens in draw2.
     */
    public void refresh()
    {
        if(levelNodes == null)
        {
            return;
        }
        for(int i = 0; i < levelNodes.length; ++i)
        {
            if(levelNodes[i] != null)
            {
                LobbyNodeState state = levelNodes[i].troopSlot;
                switch(state.state)
                {
                    case 0:
                    {
                        // percent runs 1 to 10 over ten calls, and the eleventh call moves the
                        // marker to state 1 with percent reset to 0.
                        if(++state.percent > 10)
                        {
                            state.state = 1;
                            state.percent = 0;
                        }
                    }
                        break;
                    case 2:
                        // animTick reaches 210 after seven calls and resets to 0, dropping the
                        // extra 10, so the frame advances every seventh call.
                        if((state.animTick += 30) >= 200)
                        {
                            state.animTick = 0;
                            ++state.frame;
                            if(state.frame >= 10)
                            {
                                state.frame = 0;
                            }
                            // As frame cycles 0 to 9, frameOffset follows 0, 2, 4, 6, 8, 9, 8, 6,
                            // 4, 2, a bounce that draw2 applies as the timer icon's vertical
                            // shift.
                            switch(state.frame)
                            {
                                case 0:
                                    state.frameOffset = 0;
                                    break;
                                case 9:
                                case 1:
                                    state.frameOffset = 2;
                                    break;
                                case 8:
                                case 2:
                                    state.frameOffset = 4;
                                    break;
                                case 7:
                                case 3:
                                    state.frameOffset = 6;
                                    break;
                                case 6:
                                case 4:
                                    state.frameOffset = 8;
                                    break;
                                case 5:
                                    state.frameOffset = 9;
                                    break;
                            }
                        }
                        break;
                }
            }
        }
    }

    public boolean removeSprite(ScaleGestureDetector sprite)
    {
        return false;
    }

    public void addSprite(ScaleGestureDetector sprite) {}

    /**
     * The canvas is scaled before any drawing, so every position below is in unscaled map units.
     * Hit positions are recomputed each frame from the scroll, so hit tests match what was drawn.
     */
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
        // The background is reloaded whenever it is not usable, for example after release recycled
        // it.
        if(!BitmapUtils.isUsable(background))
        {
            background = ImageLoader.loadAssetBitmap("lb_bg",
                17, ".jpg");
        }
        c.drawBitmap(background, drawX, drawY, p);

        if(mainNodes != null)
        {
            for(int i = 0; i < mainNodeCount; ++i)
            {
                if(mainNodes[i] != null)
                {
                    mainNodes[i].hitX = drawX + mainNodes[i].posX;
                    mainNodes[i].hitY = drawY + mainNodes[i].posY;
                    // City markers are drawn only in state 4, with an icon loaded and a box that
                    // overlaps the screen rectangle.
                    if(mainNodes[i].state != 0
                            && mainNodes[i].icon != null)
                    {
                        if(UiUtils.isRectOverlap(mainNodes[i].hitX,
                            mainNodes[i].hitY, mainNodes[i].width,
                            mainNodes[i].height, 0.0f, 0.0f,
                            ScreenMetrics.SCREEN_W + 0,
                            ScreenMetrics.SCREEN_H + 0))
                        {
                            if(mainNodes[i].state == 4)
                            {
                                c.drawBitmap(mainNodes[i].icon,
                                    mainNodes[i].hitX, mainNodes[i].hitY, p);
                            }
                        }
                    }
                }
            }
        }

        if(levelNodes != null)
        {
            for(int i = 0; i < levelNodeCount; ++i)
            {
                if(levelNodes[i] != null)
                {
                    levelNodes[i].hitX = drawX + levelNodes[i].posX;
                    levelNodes[i].hitY = drawY + levelNodes[i].posY;
                    if(levelNodes[i].icon != null)
                    {
                        // Troop markers in state 0 draw with the caller's paint, and all others
                        // with the dim paint.
                        if(levelNodes[i].state == 0)
                        {
                            c.drawBitmap(levelNodes[i].icon,
                                levelNodes[i].hitX,
                                levelNodes[i].hitY, p);
                        }
                        else
                        {
                            c.drawBitmap(levelNodes[i].icon,
                                levelNodes[i].hitX,
                                levelNodes[i].hitY, UiUtils.getDimPaint());
                        }

                        // The state's draw position is set from this frame's hit position before
                        // the state-specific overlay is placed relative to it.
                        LobbyNodeState info = levelNodes[i].troopSlot;
                        info.drawX = levelNodes[i].hitX;
                        info.drawY = levelNodes[i].hitY;
                        switch(info.state)
                        {
                        case 0:
                            if(info.nuclearIconEmpty == null)
                            {
                                info.nuclearIconEmpty =
                                    ImageLoader.loadResourceBitmap(
                                        R.drawable.nuclear_per_0);
                            }
                            if(info.nuclearIconFull == null)
                            {
                                info.nuclearIconFull =
                                    ImageLoader.loadResourceBitmap(
                                        R.drawable.nuclear_per_1);
                            }
                            // The empty bar is drawn whole, then the left percent/10 of the full
                            // bar is copied over it; a 60-pixel-wide image at percent 4 gives a
                            // 24-pixel source and destination.
                            c.drawBitmap(info.nuclearIconEmpty,
                                info.drawX + 18, info.drawY + 8, p);
                            int w = info.nuclearIconFull.getWidth();
                            int h = info.nuclearIconFull.getHeight();
                            c.drawBitmap(info.nuclearIconFull,
                                new Rect(0, 0, w * info.percent / 10, h),
                                new Rect(info.drawX + 18, info.drawY + 8,
                                w * info.percent / 10 + info.drawX + 18,
                                h + info.drawY + 8), p);
                            break;
                        case 2:
                            if(info.timerIcon == null)
                            {
                                info.timerIcon =
                                    ImageLoader.loadResourceBitmap(
                                        R.drawable.timer_over);
                            }
                            // frameOffset from refresh shifts the icon 0 to 9 pixels down.
                            c.drawBitmap(info.timerIcon,
                                info.drawX + 23,
                                info.drawY - 3 + info.frameOffset, p);
                            break;
                        case 1:
                            if(info.massIcon == null)
                            {
                                info.massIcon =
                                    ImageLoader.loadResourceBitmap(
                                        R.drawable.creep_mass);
                            }
                            c.drawBitmap(info.massIcon,
                                info.drawX - 15, info.drawY + 2, p);
                            // The countdown text is drawn 22 pixels below the marker top, using
                            // the paint preset in LobbyNodeState.
                            c.drawText(UiUtils.formatHms(info.remainingMs),
                                info.drawX - 1, info.drawY + 2 + 18 + 2,
                                info.textPaint);

                            break;
                        }
                        // Once remainingMs is below zero the marker moves to state 2 from any
                        // state, and the next frame shows the timer icon.
                        if(info.remainingMs < 0)
                        {
                            info.state = 2;
                        }
                    }
                }
            }
        }
    }

    /**
     * Subtracts 1000 ms from every troop marker per notification, walking the full array and
     * relying on createNodes having filled every entry.
     */
    public void update(Observable observable, Object data)
    {
        if(levelNodes != null)
        {
            for(int i = 0; i < levelNodes.length; ++i)
            {
                levelNodes[i].troopSlot.remainingMs -= 1000;
            }
        }
    }

    /**
     * Rebuilds both arrays from scratch: city markers get their index, and each troop marker wraps
     * one entry of the 14011 reply's details in list order.
     */
    public void createNodes()
    {
        mainNodes = new CityMarker[mainNodeCount];
        for(int i = 0; i < mainNodeCount; ++i)
        {
            mainNodes[i] = new CityMarker(i);
        }

        StageStateData mdata = (StageStateData)
            GameSession.INSTANCE.getTask(14011);
        levelNodeCount = mdata.details.size();
        levelNodes = new TroopMarker[levelNodeCount];
        for(int i = 0; i < levelNodeCount; ++i)
        {
            levelNodes[i] = new TroopMarker(mdata.details.get(i));
        }
    }

    /**
     * Every event goes to the gesture handler built with this screen, and the event is always
     * reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent e)
    {
        gesture.onTouchEvent(e);
        return true;
    }

    public void onPause() {}
}
