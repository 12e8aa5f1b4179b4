/*
 * Application subclass that, after base setup, installs a crash handler on the application context
 * and stores the package name in GameUiUtils.processName.
 */
package com.belleria.war2victory.dorrevik;

import com.dorrevik.DorrevikApplication;

import app.ui.util.GameUiUtils;
import app.core.DefaultCrashHandler;

public class GameAppDorrevik extends DorrevikApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		DefaultCrashHandler crashHandler = new DefaultCrashHandler();
	    crashHandler.install(getApplicationContext());

		GameUiUtils.processName = getPackageName();
	}

}
