// Replacement (stubs/) for RePlugin's release logger com.qihoo360.replugin.helper.LogRelease:
// writes through android.util.Log.
package com.qihoo360.replugin.helper;

import android.util.Log;

public class LogRelease {
	public static boolean e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
		return true;
	}
}
