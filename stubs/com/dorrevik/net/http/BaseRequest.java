// Stand-in (stubs/) for the Dorrevik SDK's HTTP request base class (net.http.BaseRequest),
// with the members its subclass StringRequest uses.
package com.dorrevik.net.http;

public abstract class BaseRequest {
	public final int method;
	public final String url;
	private final Result.ErrorListener errorListener;
	private volatile boolean canceled;

	public BaseRequest(int method, String url, Result.ErrorListener errorListener) {
		this.method = method;
		this.url = url;
		this.errorListener = errorListener;
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public abstract Result<?> parseNetworkResponse(NetworkResult response);

	public abstract void deliverResponse(Object response);

	public void deliverError(Exception error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}
}
