package app.ui.util2;

import android.content.res.Resources;

/**
 * Screen size of the landscape game surface. GameActivity sets width, height (the longer side is
 * the width) and sizeLevel (1 for 1920 px and more, 2 for 1280, 3 for 800, 4 below); the other
 * names are read by files of other versions and hold the same values.
 */
public class ScreenMetrics {
	public static int width;
	public static int height;
	public static int sizeLevel;

	public static int SCREEN_W;
	public static int SCREEN_H;
	public static int screenWidth;
	public static int screenHeight;
	public static int screenSize;
	public static int densityLevel;

	/**
	 * Copies width, height and sizeLevel into the other names.
	 */
	public static void sync() {
		SCREEN_W = screenWidth = width;
		SCREEN_H = screenHeight = height;
		screenSize = densityLevel = sizeLevel;
	}

	/**
	 * Display density: 1.0 at 160 dpi, 1.5 at 240 dpi, 2.0 at 320 dpi.
	 */
	public static float getDensityScale() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static float getScale() {
		return getDensityScale();
	}
}
