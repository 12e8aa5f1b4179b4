/*
 * Plays a non-looping map sprite at a grid cell, started with the text "map". Because loop is
 * false, MapEffect.drawFrame only stores each returned frame and never sets done. draw and drawAt
 * both forward to drawFrame, passing one paint for both paint arguments, and ignore its result.
 */
package war.battle.render.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MapSprite extends MapEffect {
    public long startTime;
    public int shiftY = 0;
    public int shiftX = 0;
    public int width;
    public Bitmap icon;
    public Bitmap hoverIcon;
    public Paint paint;
    public Bitmap background;
    public Bitmap ownerIcon;
    public Paint textPaint;
    public int textRes;
    public int labelX;
    public int labelY;
    public long countdown;

    public MapSprite(String spriteName, int gridX, int gridY) {
        init(spriteName, "map", false);
        this.col = gridX;
        this.row = gridY;
    }

    public void drawAt(Canvas canvas, Paint paint, Bitmap bitmap, int xpos, int ypos, int width, int height) {
        drawFrame(canvas, paint, paint, bitmap, xpos, ypos, width, height);
    }

    public void draw(Canvas canvas, Paint paint, Bitmap bitmap, int xpos, int ypos, int width, int height) {
        drawAt(canvas, paint, bitmap, xpos, ypos, width, height);
    }
}
