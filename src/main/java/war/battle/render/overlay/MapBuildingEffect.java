package war.battle.render.overlay;

import android.graphics.Bitmap;
import android.graphics.Paint;

import app.image.request.model.CreepTile2;
import app.ui.util2.UiUtils;
import app.util.TextHelper;
import app.image.ImageLoader;

public class MapBuildingEffect extends MapEffect {
    public byte typeId;
    public int maxValue;
    public Bitmap mainIcon;
    public Bitmap hoverIcon;
    public Bitmap frameIcon;
    public int curValue;
    public int lastValue;
    public int randomFrame;
    public long startTime;
    public boolean flashing;
    public int level;
    public Paint textPaint;
    public String side;
    public boolean isEnemy;
    public Bitmap[] frames;
    public int cellX;
    public int cellY;

    public MapBuildingEffect(CreepTile2 tile) {
        this.maxValue = 100;
        this.curValue = 0;
        this.lastValue = 0;
        this.randomFrame = 0;
        this.flashing = false;
        this.level = -1;
        this.textPaint = new Paint();
        this.textPaint.setColor(-2949375);
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(20.0F);
        this.typeId = tile.type;
        // Only typeId 1 counts as enemy.
        this.isEnemy = this.typeId == 1;
        this.flashing = false;
        // Prefix and suffix are drawn independently, so the text is one of a1, a2, b1 or b2, each
        // about a quarter of the time.
        String prefix = (int) (Math.random() * 100.0) >= 50 ? "a" : "b";
        this.side = prefix;
        this.init(tile.spriteName, this.withRandomSuffix(prefix), true);
        // level is -1 when the tile has a positive count and 1 otherwise.
        this.level = tile.count > 0 ? -1 : 1;
        this.cellX = tile.cellX;
        this.cellY = tile.cellY;

    }

    @Override
    public void release() {
        // The shared animation goes first, then this effect's own bitmaps are recycled and
        // dropped.
        super.release();
        UiUtils.recycleBitmap(this.mainIcon);
        UiUtils.recycleBitmap(this.hoverIcon);
        UiUtils.recycleBitmap(this.frameIcon);
        UiUtils.recycleBitmaps(this.frames);
        this.mainIcon = null;
        this.hoverIcon = null;
        this.frameIcon = null;
        this.frames = null;
    }

    public String withRandomSuffix(String prefix) {
        return (int) (Math.random() * 100.0) >= 50 ? TextHelper.newBuilder(prefix).append("1").toString() : TextHelper.newBuilder(prefix).append("2").toString();
    }

    public void loadFrames() {
        // Frames load only for a non-enemy type 0 building with a positive startTime. Otherwise
        // frames stays null.
        if (this.typeId == 0 && this.startTime > 0L && !this.isEnemy) {
            this.frames = new Bitmap[18];
            // With 18 frames this picks 0..50, which is (18 - 1) * 3 values.
            this.randomFrame = (int) (Math.random() * (double) ((this.frames.length - 1) * 3));

            for (int i = 0; i < this.frames.length; ++i) {
                if (this.typeId == 0 && this.startTime > 0L && !this.isEnemy) {
                    // The names run m0_0 through m0_17, all from cache type 29.
                    this.frames[i] = ImageLoader.requestBitmap("m0_" + i, 29, null);
                }
            }

        }
    }
}
