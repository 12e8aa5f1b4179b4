/*
 * Bitmap sprite centered on a given point that pulses in and out while spinning, one step per draw
 * call. It draws nothing until a caller sets active. Each frame moves alpha by 20, toward 255
 * while fadingIn is set and then down to 0, at which point the sprite turns itself inactive. The
 * angle advances by 10 degrees per frame, a full turn every 36 frames.
 */
package app.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class SpinningFadeSprite {
   public int width;
   public int height;
   public final int offsetX;
   public final int offsetY;
   public Bitmap bitmap;
   public boolean fadingIn = true;
   public boolean active;
   public Paint paint;
   public Matrix matrix;
   public int alpha;
   public float angle;

   public SpinningFadeSprite(int centerX, int centerY, Bitmap spriteBitmap, Paint spritePaint) {
      this.active = false;
      this.width = spriteBitmap.getWidth();
      this.height = spriteBitmap.getHeight();
      // The offsets are the top-left corner that centers the bitmap on the given point, e.g. a
      // 40x40 bitmap at (100, 60) gives (80, 40).
      this.offsetX = centerX - this.width / 2;
      this.offsetY = centerY - this.height / 2;
      this.bitmap = spriteBitmap;
      this.paint = spritePaint;
      this.matrix = new Matrix();
      this.alpha = 0;
      // Overrides the field's initial true value, so a caller must set fadingIn as well as active
      // to get a fade-in.
      this.fadingIn = false;
   }

   public void draw(Canvas canvas) {
      if (!this.active)
         return;

      if (this.fadingIn) {
         // From 0, the values run 20, 40 ... 240, and the thirteenth frame clamps to 255 and
         // starts the fade-out. The fade-out from 255 also takes 13 frames to reach 0.
         this.alpha += 20;
         if (this.alpha >= 255) {
            this.alpha = 255;
            this.fadingIn = false;
         }
      } else {
         this.alpha -= 20;
         if (this.alpha <= 0) {
            this.alpha = 0;
            this.active = false;
         }
      }

      this.angle += 10.0F;
      if (this.angle >= 360.0F) {
         this.angle -= 360.0F;
      }

      // Sets the alpha on the Paint passed to the constructor, so any other code drawing with that
      // same Paint sees this alpha.
      this.paint.setAlpha(this.alpha);
      this.matrix.reset();
      this.matrix.postTranslate((float)this.offsetX, (float)this.offsetY);
      // The rotation pivots on the bitmap's center after the translation, so the sprite spins in
      // place around the given point.
      this.matrix.postRotate(this.angle, (float)(this.offsetX + this.width / 2), (float)(this.offsetY + this.height / 2));
      canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
   }
}
