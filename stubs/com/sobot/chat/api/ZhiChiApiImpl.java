// Stand-in (stubs/) for the support-chat SDK's API implementation ZhiChiApiImpl, with the two
// static accessors TextHelper calls: the log prefix and an instance's context.
package com.sobot.chat.api;

import android.content.Context;

public class ZhiChiApiImpl {
	private final Context context;

	public ZhiChiApiImpl(Context context) {
		this.context = context;
	}

	public static String a() {
		return "ZhiChiApi: ";
	}

	public static Context a(ZhiChiApiImpl api) {
		return api.context;
	}
}
