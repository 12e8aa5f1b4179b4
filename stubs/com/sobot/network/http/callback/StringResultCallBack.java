// Stand-in (stubs/) for the support-chat SDK's StringResultCallBack: the answer of a support-chat
// request.
package com.sobot.network.http.callback;

public interface StringResultCallBack {
	void onSuccess(String result);

	void onFailure(Exception e, String description);
}
