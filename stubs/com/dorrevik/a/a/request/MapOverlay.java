// Replacement (stubs/) for the Dorrevik SDK's HTTP header parser that StringRequest calls under
// the name MapOverlay: the charset and the cache entry a response's headers give.
package com.dorrevik.a.a.request;

import com.dorrevik.net.http.NetworkResult;
import com.dorrevik.net.http.Result;

import java.util.Date;
import java.util.Map;

final class MapOverlay {
	/** The charset parameter of Content-Type; ISO-8859-1 (HTTP's default) when there is none. */
	static String parseCharset(Map<String, String> headers) {
		String contentType = header(headers, "Content-Type");
		if (contentType != null) {
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
					return pair[1].trim();
				}
			}
		}
		return "ISO-8859-1";
	}

	static Result.Entry parseCacheHeaders(NetworkResult response) {
		Result.Entry entry = new Result.Entry();
		entry.data = response.data;
		entry.headers = response.headers;
		entry.etag = header(response.headers, "ETag");
		String date = header(response.headers, "Date");
		if (date != null) {
			try {
				entry.serverDate = Date.parse(date);
			} catch (IllegalArgumentException e) {
				entry.serverDate = 0L;
			}
		}
		return entry;
	}

	private static String header(Map<String, String> headers, String name) {
		for (Map.Entry<String, String> e : headers.entrySet()) {
			if (name.equalsIgnoreCase(e.getKey())) {
				return e.getValue();
			}
		}
		return null;
	}
}
