/*
 * Draws one frame of a small or large fire animation. frameCount is twice the INDICES length, 14,
 * and draw picks the image with frame / 2, so each image covers two frame values; for example,
 * frame 5 shows image 2. The bitmap is centered on xpos with its bottom edge at ypos.
 */
package war.battle.render.overlay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.image.ImageLoader;
import app.util.TextHelper;

import java.util.Objects;

public class FireEffect {
    public int frame;
    public String fireName;
    public int frameCount;
    public static final int[] INDICES = new int[]{0, 1, 2, 3, 4, 5, 6};

    public FireEffect() {
        this.frame = 0;
        this.fireName = null;
        this.frameCount = 0;
        this.frameCount = INDICES.length * 2;
    }

    public void draw(Canvas canvas, Paint paint, int xpos, int ypos, boolean small) {
        if (small) {
            // frame must stay below 14, or the INDICES lookup goes out of range.
            this.fireName = TextHelper.newBuilder("fire_small_").append(INDICES[this.frame / 2]).toString();
        } else {
            this.fireName = TextHelper.newBuilder("fire_large_").append(INDICES[this.frame / 2]).toString();
        }

        Bitmap bitmap = ImageLoader.requestBitmap(this.fireName, 18, null);
        // Throws NullPointerException when the requested fire bitmap is not available.
        Objects.requireNonNull(bitmap, "Copy Lib's Assest!");
        canvas.drawBitmap(bitmap, xpos - bitmap.getWidth() / 2, ypos - bitmap.getHeight(), paint);
    }
}
