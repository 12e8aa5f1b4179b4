/*
 * Decodes an HTTP response body into a String and hands it to a listener. parseNetworkResponse
 * decodes the bytes with the charset taken from the response headers and attaches cache data to
 * the result, and deliverResponse passes the string on. cancel clears the listener under the same
 * lock the delivery path reads it under, so a delivery that reads the listener after cancel finds
 * null and skips the callback.
 */
package com.dorrevik.a.a.request;

import android.support.annotation.Nullable;

import com.dorrevik.net.http.BaseRequest;
import com.dorrevik.net.http.NetworkResult;
import com.dorrevik.net.http.Result;

import java.io.UnsupportedEncodingException;

public final class StringRequest extends BaseRequest {
	private final Object lock = new Object();

	@Nullable
	private Result.Listener<String> listener;

	private StringRequest(String url, Result.Listener<String> listener,
			@Nullable Result.ErrorListener errorListener) {
		super(0, url, errorListener);
		this.listener = listener;
	}
	
	
	/**
	 * Copies the listener under the lock and calls it outside the lock, so onResponse never runs
	 * while lock is held.
	 */
	private void notifyListener(String result) {
        final Result.Listener<String> listener;
        synchronized (lock) {
            listener = StringRequest.this.listener;
        }
        if (listener != null) {
            listener.onResponse(result);
        }
    }
	

	@Override
	public final void deliverResponse(Object response) {
		// The response must be the String built by parseNetworkResponse; any other type throws
		// ClassCastException here.
		String result = (String) response;
		Result.Listener<String> listener;
		synchronized (lock) {
			listener = this.listener;
		}
		if (listener != null) {
			listener.onResponse(result);
		}
	}
	
	@Override
    public final void cancel() {
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }

	/**
	 * Delegates to the three-argument constructor; the byte argument is ignored.
	 */
	private StringRequest(String url, Result.Listener<String> listener,
			@Nullable Result.ErrorListener errorListener, byte unused) {
		this(url, listener, errorListener);
	}

	@Override
	public final Result<String> parseNetworkResponse(NetworkResult response) {
		String parsed;
		try {
			parsed = new String(response.data, MapOverlay.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset when the runtime does not support the
			// charset named in the headers.
			parsed = new String(response.data);
		}
		return Result.success(parsed, MapOverlay.parseCacheHeaders(response));
	}
	
	
}
