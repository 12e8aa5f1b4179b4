/*
 * Builds bitmap decode options and checks or recycles bitmaps. getDecodeOptions creates one shared
 * Options object on the first call and returns that same object afterwards, so each call's
 * inSampleSize replaces the value seen by every earlier caller.
 */
package app.ui.util2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.reflect.Field;

public final class BitmapUtils {

	/**
	 * Optimized  图片加载的选项
	 * */
	public static BitmapFactory.Options sharedOptions;

	public static BitmapFactory.Options getDecodeOptions(boolean auto) {
		if (sharedOptions == null) {
			sharedOptions = new BitmapFactory.Options();

			// Use RGB565 format as default to lower memory footprint
			sharedOptions.inPreferredConfig = Bitmap.Config.RGB_565;

			sharedOptions.inPurgeable = true;
			sharedOptions.inInputShareable = true;

			// inNativeAlloc is set reflectively; if the field is absent or the set fails, the
			// exception is ignored.
			try {
				Field f = BitmapFactory.Options.class.getField(
						"inNativeAlloc");
				f.setBoolean(sharedOptions, true);
			} catch (Exception ex) {
				// 该字段可能不存在，忽略
			}
		}

		//Auto
		if (auto) {
			// Truncates the density scale, so 1.5 gives 1 and 3.0 gives 3.
			sharedOptions.inSampleSize = (int)Math.floor(ScreenMetrics.getDensityScale());
		}
		else{
			sharedOptions.inSampleSize = 1;
		}

		return sharedOptions;
	}

	/**
	 * 位图是否可用
	 * */
	public static boolean isUsable(Bitmap bitmap) {
		return (bitmap != null && !bitmap.isRecycled());
	}

	public static void recycleBitmap(Bitmap bitmap) {
		if (isUsable(bitmap)) {
			bitmap.recycle();
		}
	}

}
