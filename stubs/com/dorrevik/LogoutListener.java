// Stand-in (stubs/) for the Dorrevik SDK's LogoutListener.
package com.dorrevik;

public interface LogoutListener {
	void onLogoutSuccess();

	void onLogoutError(String message);
}
