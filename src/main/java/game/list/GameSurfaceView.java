/*
 * Runs game scenes on a SurfaceView. A render thread calls update about every frameIntervalMs;
 * under GameActivity's gameLock, update advances the current scene, refreshes each stacked scene
 * and draws a frame. setScene loads the new scene on the caller's thread and releases the old one
 * under the same lock, so a release never overlaps a frame. Touches go to the current scene, and
 * destroying the surface stops the thread.
 */
package game.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.ui.util2.ScreenMetrics;
import app.view.host.Scene;
import com.belleria.war2victory.activity.GameActivity;

import java.util.Vector;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Read from the setting preferences with a default of true, and consulted only on API 26 and
     * later.
     */
    public boolean useHardwareCanvas;

    public class RenderThread extends Thread {
        public boolean stopRequested = false;

        public RenderThread() {
            // 记住线程的构造函数里面都是在父线程中执行的。
            super("SurfaceThread");
        }

        @Override
        public void run() {

            while (!stopRequested) {
                final long startTime = SystemClock.uptimeMillis();
                GameSurfaceView.this.update();

                // Frame pacing: with a 30 ms interval, a 12 ms update sleeps 18 ms, while a 35 ms
                // update gives a negative wait and only sleep(0).
                long waitTime = frameIntervalMs
                        - (SystemClock.uptimeMillis() - startTime);

                if (waitTime > 0) {
                    try {
                        sleep(waitTime);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed; the loop ends solely through
                        // stopRequested.
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // 给其他线程运行的机会
                        sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    private void update() {
        // 保证当前场景不会被销毁
        GameActivity.instance.gameLock.lock();
        try {
            // With no current scene nothing is updated or drawn, and finally still releases the
            // lock.
            if (this.currentScene != null) {
                this.currentScene.update2();
                //更新场景栈序列中的所有场景
                for(int i = 0, size = sceneStack.size(); i < size; ++i)
                {
                    // Scenes set through setScene are also in sceneStack, so the current one gets
                    // both update2 and refresh each frame.
                    Scene scene = sceneStack.get(i);
                    scene.refresh();
                }
                drawFrame();
            }
        } finally {
            GameActivity.instance.gameLock.unlock();
        }
    }

    public GameSurfaceView(Context c) {
        super(c);

        holder = getHolder();
        holder.setFormat(PixelFormat.RGBA_8888);
        holder.addCallback(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.setOnTouchListener(this);

        sceneStack = new Vector<Scene>(4);
        paint = new Paint();
        paint.setAntiAlias(true);
        new Canvas();
        useHardwareCanvas = 
                GameActivity.instance.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("22", true);
    }

    public synchronized void setScene(Scene scene) {

        if (scene == null) {
            return;
        }
        // Setting the same scene again only reloads it. A different scene is pushed if absent,
        // made current and then loaded.
        if (this.currentScene != scene) {
            // 确保场景入栈
            if (!sceneStack.contains(scene)) {
                sceneStack.add(scene);
            }

            // 进入场景时，重置帧间隔
            GameSurfaceView.frameIntervalMs = 30;

            Scene oldScene = this.currentScene;
            this.currentScene = scene;

            // 在当前线程加载
            this.currentScene.load();

            // 稍作等待后再释放旧场景
            try {
                // The old scene is released only after this 200 ms wait and under gameLock, so its
                // release never falls in the middle of update.
                Thread.sleep(200);
            } catch (InterruptedException e) {
            }

            // 保证没有事件操作scene并在update
            GameActivity.instance.gameLock.lock();
            try {
                if (oldScene != null) {
                    oldScene.release();
                }
            } finally {
                GameActivity.instance.gameLock.unlock();
            }

        } else {
            this.currentScene.load();
        }

    }

    public final void drawFrame() {
        Canvas canvas;
        // The hardware canvas is used only on API 26+ with useHardwareCanvas set; every other case
        // takes a software canvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(useHardwareCanvas) {
                canvas = holder.lockHardwareCanvas();
            }
            else {
                canvas = holder.lockCanvas();
            }
        } else {
            canvas = holder.lockCanvas();
        }
        // lockCanvas can return null when the surface is not available, and that frame is then
        // skipped.
        if (canvas != null) {
            canvas.clipRect(0, 0, ScreenMetrics.width + 0, ScreenMetrics.height + 0);
            canvas.drawColor(android.graphics.Color.BLACK);

            // Needs a non-null currentScene; update checks this before calling drawFrame under
            // gameLock.
            currentScene.draw2(canvas, paint);

            holder.unlockCanvasAndPost(canvas);
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder pholder, int format, int width,
                               int height) {
    }

    //surfaceDestroyed() callback is invoked just before the surface is destroyed
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopRendering();
    }

    public void stopRendering() {

        if (renderThread != null) {
            renderThread.stopRequested = true;
            try {
                // Waits for the render loop to finish its current frame, so nothing locks the
                // canvas after the surface is gone.
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread = null;
        }

        if (currentScene != null) {
            currentScene.onPause();
        }

    }

    public Scene getCurrScene() {
        return currentScene;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == this) {
            return currentScene.onTouchEvent(event);
        } else {
            // the listener didn't consume the event, let other listeners pick up
            return false;
        }
    }

    /**
     * Static, so every instance shares it; setScene resets it to 30 on each scene change.
     */
    public static int frameIntervalMs = 30;
    public final SurfaceHolder holder;

    public Paint paint;

    public Scene currentScene;
    public final Vector<Scene> sceneStack;

    public RenderThread renderThread;
}
