/*
 * Builds the on-screen label for a marching unit and finds where its route line crosses a screen
 * edge. The constructor fixes the edge coordinates from ScreenMetrics and, when the map zoom is
 * above 1, shifts them by zoom-dependent offsets. It also picks the text color, loads the label
 * icons and sets the countdown. computePosition then intersects the route with the chosen edge,
 * and isExpired reports when expireMillis has run out.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.belleria.war2victory.activity.GameActivity;

import app.image.ImageLoader;
import app.image.request.model.ExpeditionInfo;
import app.ui.util2.ScreenMetrics;

public class SoldierLabel {
    public Paint labelPaint;
    public Bitmap extraIcon;
    public ExpeditionInfo soldierInfo;
    public MarchLine route;
    public SoldierMarch march;
    public int color;
    public long expireMillis;
    public int labelY;
    public int offsetY = 0;
    public int offsetX = 0;
    public int negOffsetY = 0;
    public int negOffsetX = 0;

    public Bitmap labelIcon;
    public float lineWidth;
    public float lineHeight;
    public Paint subPaint;
    public int scaleFlag;
    public int labelX;

    public SoldierLabel(ExpeditionInfo info, MarchLine route, SoldierMarch march) {
        // offsetX and offsetY are still 0 here, so the defaults are labelX equal to the screen
        // width and labelY at 90% of the screen height; both are recomputed below when zoomed in.
        this.labelX = this.offsetX + ScreenMetrics.width;
        this.labelY = (int) ((float) (this.offsetY + ScreenMetrics.height) * 0.9F);
        this.soldierInfo = info;
        this.route = route;
        this.march = march;
        GameActivity.instance.getAssets();
        float zoom = GameActivity.instance.getSceneData().getMapState().zoom;
        if (zoom > 1.0F) {
            // Example: zoom 1.5 with a width of 800 uses divisor 2.0, so offsetX = round(400 *
            // -0.5 / 2.0) = -100, negOffsetX = 100 and labelX = 700. When zoom exceeds 1 the
            // offsets are never positive.
            float divisor = zoom == 1.25F ? 1.5F : (zoom == 1.75F ? 2.25F : 2.0F);
            this.offsetX = Math.round((float)(0 + ScreenMetrics.width / 2) * (1.0F - zoom) / divisor);
            this.offsetY = Math.round((float)(0 + ScreenMetrics.height / 2) * (1.0F - zoom) / divisor);
            this.negOffsetY = 0 - this.offsetY;
            this.negOffsetX = 0 - this.offsetX;
            this.labelY = (int) ((float) (0 + ScreenMetrics.height) * 0.9F + (float) this.offsetY);
            this.labelX = 0 + ScreenMetrics.width + this.offsetX;
            this.scaleFlag = 0;
        } else {
            this.scaleFlag = 1;
        }

        this.labelIcon = ImageLoader.loadCachedBitmap("soldier_line_label", 18);
        if (this.soldierInfo.tag.length() > 0) {
            this.extraIcon = ImageLoader.loadCachedBitmap("soldier_line_label", 18);
        }

        // A groupCount of -1 forces -1, the int value of opaque white, and so does color index 1.
        if (this.soldierInfo.groupCount == -1) {
            this.color = -1;
        } else {
            // Unknown color indexes leave the color unset
            switch (this.soldierInfo.colorIndex) {
                case 0:
                    this.color = Color.YELLOW;
                    break;
                case 1:
                    this.color = -1;
                    break;
                case 2:
                    this.color = Color.GREEN;
                    break;
                case 3:
                    this.color = Color.BLUE;
                    break;
                case 4:
                    this.color = Color.rgb(163, 73, 164);
                    break;
                case 5:
                    this.color = Color.RED;
            }

        }
        this.labelPaint = new Paint();
        this.labelPaint.setAntiAlias(true);
        Typeface typeface = Typeface.create("BOLD", Typeface.BOLD);
        this.labelPaint.setTypeface(typeface);
        this.labelPaint.setColor(this.color);
        this.labelPaint.setTextSize(24.0F);
        // One extra second is added, so remainingSeconds 59 gives 60000. isExpired turns true only
        // after this value is lowered to zero or below.
        this.expireMillis = (this.soldierInfo.remainingSeconds + 1L) * 1000L;
        if (this.soldierInfo.tag.length() > 0) {
            this.subPaint = new Paint();
            this.subPaint.setAntiAlias(true);
            // Color.parseColor throws IllegalArgumentException if tagColor is not a recognised
            // color string; when tag is empty, subPaint stays null.
            this.subPaint.setColor(Color.parseColor(this.soldierInfo.tagColor));
            this.subPaint.setTextSize(18.0F);
        }

    }

    /**
     * Returns the point where the route line y = slope * x + intercept meets one edge, shifted by
     * the scroll. Side 0 is left, 1 top, 2 right and 3 bottom; any other side returns (0, 0).
     */
    public float[] computePosition(int scrollX, int scrollY, int side) {
        float[] point = new float[2];
        float slope = (this.route.endY - this.route.startY) / (this.route.endX - this.route.startX);
        float intercept = this.route.startY - this.route.startX * slope;
        switch (side) {
            case 0:
                // With offsetX -100 and scrollX 0, x = 100 - 0 - (-50) = 150, and y follows from
                // the line.
                point[0] = (float) (this.negOffsetX - scrollX - this.offsetX / 2);
                point[1] = slope * point[0] + intercept;
                break;
            case 1:
                point[1] = (float) (this.negOffsetY - scrollY - this.offsetY);
                // Solving for x divides by slope, so a flat route with slope 0 gives an infinite
                // or NaN x on sides 1 and 3.
                point[0] = (point[1] - intercept) / slope;
                break;
            case 2:
                point[0] = (float) (this.labelX - scrollX);
                point[1] = slope * point[0] + intercept;
                // y is taken at the edge itself. x is then moved left by the icon width, so the
                // returned x is where the icon's left side goes.
                point[0] = (float) (this.labelX - this.labelIcon.getWidth() - scrollX);
                break;
            case 3:
                point[1] = (float) (this.labelY - scrollY);
                point[0] = (point[1] - intercept) / slope;
                break;
        }

        return point;
    }

    public boolean isExpired() {
        return this.expireMillis <= 0L;
    }
}
