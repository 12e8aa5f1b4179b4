/*
 * Installs a crash handler with the application context at process start and records the package
 * name in GameUiUtils.
 */
package com.belleria.war2victory;

import android.app.Application;

import app.core.DefaultCrashHandler;
import app.ui.util.GameUiUtils;

public class GameApp extends Application {
	
	
	@Override
	public void onCreate(){
		super.onCreate();
		DefaultCrashHandler handler = new DefaultCrashHandler();
		handler.install(this.getApplicationContext());
		GameUiUtils.processName = getPackageName();
	}
}
