// Stand-in (stubs/) for the Dorrevik SDK's Application base class; the SDK stand-in needs no
// set-up of its own, so this is a plain Application.
package com.dorrevik;

import android.app.Application;

public class DorrevikApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
