/*
 * Plays a bitmap frame sequence drawn centred on a point, showing each frame for three calls to
 * advance. A finite animation stops after maxLoops + 1 cycles. An infinite one pauses 48 ticks
 * before every cycle.
 */
package game.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 帧动画
 *
 */
public class FrameAnimation {


    public FrameAnimation(Bitmap[] animBMs, int loops) {
        frames = animBMs;
        if (loops <= -1) {
            infinite = true;
            pauseTicks = 3 << 4;
        } else {
            infinite = false;
            maxLoops = loops;
        }
        playing = true;
        // Last tick of a cycle: with 4 frames it is 11, and frameTick / 3 maps ticks 0 to 11 onto
        // frames 0 to 3.
        tickLimit = 3 * frames.length - 1;

    }

    public void draw(Canvas canvas, int x, int y) {
        if (playing) {
            Bitmap fm = frames[frameTick / 3];
            canvas.drawBitmap(fm, x - (fm.getWidth() >> 1),
                    y - (fm.getHeight() >> 1), null);
        }
    }

    public void advance() {
        if (playing) {
            if (pauseTicks == 0) {
                if (frameTick < tickLimit) {
                    frameTick++;
                } else {
                    frameTick = 0;
                    if (!infinite) {
                        // With loops = 2 this check fails after cycles 1 and 2 and stops playback
                        // after cycle 3, resetting loopCount to 0.
                        if (loopCount >= maxLoops) {
                            loopCount = 0;
                            playing = false;
                        } else {
                            loopCount++;
                        }
                    } else {
                        pauseTicks = 48;
                    }
                }
            } else {
                pauseTicks--;
            }
        }
    }

    public int pauseTicks = 0;
    public int loopCount;

    public boolean infinite;
    public int maxLoops;
    public int frameTick;
    public int tickLimit;

    public boolean playing;

    public Bitmap[] frames;
}
