package war.battle.render.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.belleria.war2victory.activity.GameActivity;

import app.image.FrameAnimation;
import app.image.ImageCache;
import app.image.ImageLoader;

/**
 * This base class plays a named frame animation from the shared ImageCache. frame tracks the
 * last frame drawn and done marks one finished pass.
 */
public class MapEffect {
    public String spriteName;
    public String text;
    public boolean loop;
    public int frame;
    public boolean done;
    public int col;
    public int row;
    public boolean playing;
    public final ImageCache cache = ImageCache.getInstance();

    public boolean draw(Canvas canvas, Paint paint, int xpos, int ypos) {
        return drawFrame(canvas, paint, paint, null, 0, 0, xpos, ypos);
    }

    public boolean drawFrame(Canvas canvas, Paint paint1, Paint paint2, Bitmap bitmap, int xpos, int ypos, int width, int height) {
        // Once a looping effect is done, it keeps drawing with a frozen frame and no longer
        // updates it.
        if (this.done && this.loop) {
            this.cache.drawFrame(GameActivity.instance, canvas, paint1, paint2, bitmap, xpos, ypos, width, height, this.spriteName, this.text, this.frame);
        } else {
            int count = this.cache.drawFrame(GameActivity.instance, canvas, paint1, paint2, bitmap, xpos, ypos, width, height, this.spriteName, this.text, this.frame);
            if (this.loop) {
                // The frame counter wrapping around means one full pass is done
                if (count < this.frame) {
                    // From here on drawFrame returns true and frame stays fixed.
                    --this.frame;
                    this.done = true;
                } else {
                    this.frame = count;
                }
            } else {
                this.frame = count;
            }
        }

        return this.done;
    }

    public void init(String spriteName, String text, boolean loop) {
        this.spriteName = spriteName;
        this.text = text;
        this.loop = loop;
        // Resetting to -1 and not done lets the same object restart with a new sprite.
        this.frame = -1;
        this.done = false;
    }

    /**
     * The cached animation is keyed only by sprite name, so this frees it for every effect sharing
     * that name. The call does nothing if the name is not cached.
     */
    public void release() {
        String name = this.spriteName;
        if (this.cache.animations.containsKey(name)) {
            FrameAnimation animation = this.cache.animations.get(name);
            // Holders of the animation object can see the released flag after its collections are
            // nulled below.
            animation.released = true;

            for (int i = 0; i < animation.frameCount; ++i) {
                ImageLoader.evictBitmap(animation.frameNames.valueAt(i));
            }

            animation.bitmaps.clear();
            animation.bitmaps = null;
            animation.frameNames.clear();
            animation.frameNames = null;
            animation.sprites.clear();
            animation.sprites = null;
            animation.blocks.clear();
            animation.blocks = null;
            animation.groups.clear();
            animation.groups = null;
            this.cache.animations.remove(name);
        }

    }

    public void play(String spriteName, String text, boolean loop) {
        init(spriteName, text, loop);
    }

    public void recycle() {
        release();
    }
}
