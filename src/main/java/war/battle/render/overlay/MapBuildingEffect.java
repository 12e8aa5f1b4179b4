/*
 * Creates a creep building's map effect from a CreepTile and plays its animation in a loop, with a
 * randomly chosen variant as the text. Rank 1 marks an enemy, and loopMode follows the tile's hp.
 * loadFrames can fill 18 idle bitmaps. release drops the shared animation first and then the hp,
 * mass and idle bitmaps.
 */
package war.battle.render.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.image.request.field.CreepTile;
import app.ui.util2.UiUtils;
import app.util.TextHelper;
import app.image.ImageLoader;

public class MapBuildingEffect extends MapEffect {
    public byte typeId;
    public int maxValue;
    public Bitmap hpBackground;
    public Bitmap hpBar;
    public Bitmap massIcon;
    public int hpPercent;
    public int lastValue;
    public int idleFrame;
    public long countdown;
    public boolean flashing;
    public int loopMode;
    public Paint textPaint;
    public String direction;
    public boolean isEnemy;
    public Bitmap[] idleFrames;
    public int state;
    public boolean awake;
    public boolean hidden;
    public int barX;
    public int barY;

    public MapBuildingEffect(CreepTile tile) {
        this.maxValue = 100;
        this.hpPercent = 0;
        this.lastValue = 0;
        this.idleFrame = 0;
        this.flashing = false;
        this.loopMode = -1;
        this.textPaint = new Paint();
        this.textPaint.setColor(-2949375);
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(20.0F);
        this.typeId = tile.rank;
        this.isEnemy = this.typeId == 1;
        this.flashing = false;
        // (int)(random * 100) lies in 0..99, so 50..99 picks "a" and 0..49 picks "b", each about
        // half the time.
        String prefix = (int) (Math.random() * 100.0) >= 50 ? "a" : "b";
        this.direction = prefix;
        // suffixFor makes a second, independent draw, so the animation text is one of a1, a2, b1
        // or b2.
        this.init(tile.animName, this.suffixFor(prefix), true);
        // loopMode is -1 while the creep has hp and 1 once it is beaten.
        this.loopMode = tile.hp > 0 ? -1 : 1;
        this.col = tile.col;
        this.row = tile.row;

    }

    @Override
    public void release() {
        // The shared animation is evicted from the ImageCache first. Then this instance's own
        // bitmaps are recycled and their fields set to null.
        super.release();
        UiUtils.recycleBitmap(this.hpBackground);
        UiUtils.recycleBitmap(this.hpBar);
        UiUtils.recycleBitmap(this.massIcon);
        UiUtils.recycleBitmaps(this.idleFrames);
        this.hpBackground = null;
        this.hpBar = null;
        this.massIcon = null;
        this.idleFrames = null;
    }

    /**
     * Returns prefix plus "1" or "2" with equal odds; for example, "a" gives "a1" or "a2".
     */
    public String suffixFor(String prefix) {
        return (int) (Math.random() * 100.0) >= 50 ? TextHelper.newBuilder(prefix).append("1").toString() : TextHelper.newBuilder(prefix).append("2").toString();
    }

    /**
     * The constructor leaves countdown at 0, so it must be set positive before this call, or
     * nothing is loaded.
     */
    public void loadFrames() {
        // Frames load only for a non-enemy type 0 building with a positive countdown. Otherwise
        // idleFrames stays null.
        if (this.typeId == 0 && this.countdown > 0L && !this.isEnemy) {
            this.idleFrames = new Bitmap[18];
            // With 18 idleFrames this picks 0..50, which is (18 - 1) * 3 values.
            this.idleFrame = (int) (Math.random() * (double) ((this.idleFrames.length - 1) * 3));

            for (int i = 0; i < this.idleFrames.length; ++i) {
                if (this.typeId == 0 && this.countdown > 0L && !this.isEnemy) {
                    // Requests bitmaps m0_0 to m0_17 with group 29.
                    this.idleFrames[i] = ImageLoader.requestBitmap("m0_" + i, 29, null);
                }
            }

        }
    }

    /**
     * Forwards to MapEffect.drawFrame, which returns true once a looping pass has finished and
     * from then on redraws the held frame.
     */
    public boolean drawAnimation(Canvas canvas, Paint paint1, Paint paint2, Bitmap bitmap, int xpos, int ypos, int width, int height) {
        return drawFrame(canvas, paint1, paint2, bitmap, xpos, ypos, width, height);
    }
}
