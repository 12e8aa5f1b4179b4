// Stand-in (stubs/) for the support-chat SDK's entry point ZCSobotApi. The support chat is not
// available here: each call is logged, and no chat opens and no message is fetched.
package com.sobot.chat;

import android.content.Context;
import android.util.Log;

import com.sobot.chat.api.model.Information;
import com.sobot.network.http.callback.StringResultCallBack;

public class ZCSobotApi {
	private static final String TAG = "ZCSobotApi(stand-in)";

	public static void initSobotSDK(Context context, String appKey, String partnerId) {
		Log.i(TAG, "init for " + partnerId);
	}

	public static void setSwitchMarkStatus(int mark, boolean on) {
		Log.i(TAG, "switch " + mark + " " + on);
	}

	public static void setNotificationFlag(Context context, boolean on, int smallIcon, int largeIcon) {
		Log.i(TAG, "notifications " + on);
	}

	public static void outCurrentUserZCLibInfo(Context context) {
		Log.i(TAG, "user signed out of support chat");
	}

	public static void openZCServiceCenter(Context context, Information information) {
		Log.i(TAG, "support chat not available; asked for " + information);
	}

	/** No support chat here, so there is never a reply to report: the callback is not called. */
	public static void getLastLeaveReplyMessage(Context context, String partnerId, StringResultCallBack callback) {
		Log.i(TAG, "no left-message replies for " + partnerId);
	}
}
