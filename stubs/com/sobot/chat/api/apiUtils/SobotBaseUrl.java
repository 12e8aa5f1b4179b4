// Stand-in (stubs/) for the support-chat SDK's SobotBaseUrl: holds the API host it is given; the
// stand-in never connects to it.
package com.sobot.chat.api.apiUtils;

public class SobotBaseUrl {
	private static String apiHost = "";

	public static void setApi_Host(String host) {
		apiHost = host == null ? "" : host;
	}

	public static String getBaseIp() {
		return apiHost;
	}
}
