// Stand-in (stubs/) for the support-chat SDK's LogUtils: writes through android.util.Log.
package com.sobot.chat.utils;

import android.util.Log;

public class LogUtils {
	public static void i(String msg, Throwable tr) {
		Log.i("sobot", msg, tr);
	}
}
