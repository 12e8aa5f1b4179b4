// Stand-in (stubs/) for the Dorrevik SDK's HTTP response holder (net.http.NetworkResult).
package com.dorrevik.net.http;

import java.util.Collections;
import java.util.Map;

public class NetworkResult {
	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResult(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
	}
}
