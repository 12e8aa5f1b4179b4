/*
 * Keeps one FrameAnimation per name and draws the current frame of an action onto a canvas.
 * drawFrame creates the animation on first request, which starts its background load; until its
 * state is 2 it draws only the optional fallback bitmap. Callers pass a frame tick and get back
 * the next one to pass on the following call.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui.util2.BitmapUtils;

import java.util.HashMap;

public class ImageCache {

	public final HashMap<String, FrameAnimation> animations = new HashMap<String, FrameAnimation>();
	
	public static ImageCache instance;

	/**
	 * singleton instance
	 * 
	 * @return
	 */
	public static ImageCache getInstance() {
		// Created on first call; later calls return the same instance.
		if (instance == null) {
			synchronized (ImageCache.class) {
				if (instance == null) {
					instance = new ImageCache();
				}
			}
		}
		return instance;
	}

	/**
	 * draw frame image
	 * 
	 * @param context
	 * @param canvas
	 * @param paint
	 * @param x
	 * @param y
	 * @param animateName
	 * @param action
	 * @param frame
	 * @return
	 */
	public int draw(Context context, Canvas canvas, Paint paint, int x, int y,
			String animateName, String action, int frame) {
		// One paint serves both roles and no fallback bitmap is given, so nothing is drawn until
		// the animation is ready.
		return this.drawFrame(context, canvas, paint, paint, null, 0, 0, x, y,
				animateName, action, frame);
	}

	/**
	 * draw frame image
	 * 
	 * @param context
	 * @param canvas
	 * @param backPaint
	 * @param imagePaint
	 * @param back
	 * @param xSrc
	 * @param ySrc
	 * @param xDest
	 * @param yDest
	 * @param animateName
	 * @param action
	 * @param frame
	 * @return
	 */
	public int drawFrame(Context context, Canvas canvas, Paint backPaint,
			Paint imagePaint, Bitmap back, int xSrc, int ySrc, int xDest,
			int yDest, String animateName, String action, int frame) {
		FrameAnimation animation = null;
		// The map is keyed by name, so each name starts its load only once.
		if (!animations.containsKey(animateName)) {
			animation = new FrameAnimation(animateName, context);
			animations.put(animateName, animation);
		} else {
			animation = animations.get(animateName);
		}
		// A released animation draws nothing and returns 0.
		if (animation.released) {
			return 0;
		}
		if (animation.state == 2) {
			// draw frames
			FrameAnimation.FrameGroup group = animation.groups.get(action);
			FrameAnimation.FrameImage dstImage = null;
			for (int i = 0; i < group.frameCount; i++) {
				FrameAnimation.FrameImage image = group.frames.get(i);
				// Picks the image whose span from offsetX up to offsetX plus width holds the tick;
				// with widths 3 and 2, tick 4 selects the second image.
				if (frame >= image.offsetX
						&& frame < image.offsetX + image.width) {
					dstImage = image;
					break;
				}
			}
			// A tick outside every span restarts at the first image with tick 0.
			if (dstImage == null) {
				dstImage = group.frames.get(0);
				frame = 0;
			}

			frame++;
			// The tick advances by one and wraps at totalWidth: with totalWidth 5, tick 4 draws
			// the last image and returns 0.
			if (frame >= group.totalWidth) {
				frame = 0;
			}

			// draw block
			FrameAnimation.FrameBlock block = animation.blocks.get(dstImage.imageId);
			for (int i = 0; i < block.partCount; i++) {
				FrameAnimation.FramePart part = block.parts.get(i);
				FrameAnimation.FrameSprite sprite = animation.sprites.get(part.spriteIndex);
				Bitmap bitmap = animation.bitmaps
						.get(sprite.keyId);
				Rect src = new Rect(sprite.offsetX, sprite.offsetY,
						sprite.offsetX + sprite.width, sprite.offsetY
								+ sprite.height);
				// Each part is drawn at the destination shifted by the part offset, copying the
				// sprite's rectangle from its frame bitmap at the same size.
				Rect dest = new Rect(xDest + part.offsetX, yDest + part.offsetY,
						xDest + part.offsetX + sprite.width, yDest
								+ part.offsetY + sprite.height);

				// Parts whose bitmap BitmapUtils.isUsable rejects are skipped while the rest of
				// the block is still drawn.
				if (BitmapUtils.isUsable(bitmap)) {
					canvas.drawBitmap(bitmap, src, dest, imagePaint);
				}
			}
			return frame;
		}else if(back != null){
			canvas.drawBitmap(back, xSrc, ySrc, backPaint);
		}
		return 0;
	}
}
