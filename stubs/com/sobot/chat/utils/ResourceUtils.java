// Stand-in (stubs/) for the support-chat SDK's ResourceUtils: a string resource by name.
package com.sobot.chat.utils;

import android.content.Context;

public class ResourceUtils {
	/** The app's string resource of that name, or the name itself when there is none. */
	public static String getResString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id == 0 ? name : context.getString(id);
	}
}
