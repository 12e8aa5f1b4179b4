// Stand-in (stubs/) for the Dorrevik SDK's parsed HTTP result (net.http.Result).
package com.dorrevik.net.http;

import java.util.Map;

public class Result<T> {
	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(Exception error);
	}

	/** What the response headers allow to be cached. */
	public static class Entry {
		public byte[] data;
		public Map<String, String> headers;
		public String etag;
		public long serverDate;
	}

	public final T result;
	public final Entry cacheEntry;
	public final Exception error;

	private Result(T result, Entry cacheEntry, Exception error) {
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = error;
	}

	public static <T> Result<T> success(T result, Entry cacheEntry) {
		return new Result<T>(result, cacheEntry, null);
	}

	public static <T> Result<T> error(Exception error) {
		return new Result<T>(null, null, error);
	}

	public boolean isSuccess() {
		return error == null;
	}
}
