// Stand-in (stubs/) for the Dorrevik SDK's HTTPS set-up (net.http.request.HttpsConfig). The
// stand-in keeps the platform's default TLS settings, so it only logs.
package com.dorrevik.net.http.request;

import android.util.Log;

public class HttpsConfig {
	public static void init() {
		Log.d("HttpsConfig", "platform default TLS settings kept");
	}
}
