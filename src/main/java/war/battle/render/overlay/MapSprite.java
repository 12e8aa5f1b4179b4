package war.battle.render.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MapSprite extends MapEffect {
    public long startTime;
    public int shiftY = 0;
    public int shiftX = 0;
    public int gridX;
    public int gridY;
    public int width;
    public Bitmap icon;
    public Bitmap hoverIcon;
    public Paint paint;

    /**
     * Map sprites play once, not looping, with text "map".
     */
    public MapSprite(String spriteName, int gridX, int gridY) {
        init(spriteName, "map", false);
        this.gridX = gridX;
        this.gridY = gridY;
    }

    /**
     * drawFrame's done result is dropped here.
     */
    public void drawAt(Canvas canvas, Paint paint, Bitmap bitmap, int xpos, int ypos, int width, int height) {
        drawFrame(canvas, paint, paint, bitmap, xpos, ypos, width, height);
    }
}
