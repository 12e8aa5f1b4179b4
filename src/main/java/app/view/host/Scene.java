package app.view.host;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import app.ui.listener.gesture.ScaleGestureDetector;


/**
 * 游戏场景接口
 *
 */
public interface Scene {
    /**
     * Called on the replaced scene under gameLock.
     */
    public abstract void release();

    /**
     * 加载界面.
     */
    public abstract void load();

    public abstract void onPointerUp(int aX, int aY);

    public abstract void onPointerDown(int aX, int aY);

    public abstract void onPointerMove(int aX, int aY);

    /**
     * Called on the render thread under gameLock, after update2, with a locked surface
     * canvas.
     */
    public abstract void draw2(Canvas canvas, Paint paint);

    public abstract void update2();

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract int getType();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void addSprite(ScaleGestureDetector sprite);

    public abstract boolean removeSprite(ScaleGestureDetector sprite);

    public abstract boolean isHit(ScaleGestureDetector element);

    /**
     * Called every frame for each scene in the stack, including the current one.
     */
    public abstract void refresh();

    public abstract void onSizeChanged(int w, int h);
}
