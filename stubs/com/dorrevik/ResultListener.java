// Stand-in (stubs/) for the Dorrevik SDK's ResultListener: the answer to submitted role data.
package com.dorrevik;

public interface ResultListener {
	void onResult(Object result);
}
