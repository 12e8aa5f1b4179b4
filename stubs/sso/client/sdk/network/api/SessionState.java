// Stand-in (stubs/) for the account SDK's SessionState: the app and device values its requests
// carry. App id and key come from the system properties "sso.appId" and "sso.appKey", the device
// id from "sso.deviceId" (else one random id per run); the rest from the platform.
package sso.client.sdk.network.api;

import android.os.Build;

import java.util.Locale;
import java.util.UUID;

public class SessionState {
	public static String appId = System.getProperty("sso.appId", "");
	public static String appKey = System.getProperty("sso.appKey", "");
	public static String appVersion = System.getProperty("sso.appVersion", "");
	public static String sdkVersion = "stand-in";
	public static String clientType = "android";
	public static String osVersion = Build.VERSION.RELEASE;
	public static String deviceModel = Build.MODEL;
	public static String locale = Locale.getDefault().toString();
	public static String country = Locale.getDefault().getCountry();
	/** The sign-in ticket; AccountManager clears it. */
	public static String wtgt = "";
	private static final String deviceId = System.getProperty("sso.deviceId", UUID.randomUUID().toString());

	public static String getDeviceId() {
		return deviceId;
	}

	public static String getTicket() {
		return wtgt;
	}
}
