// Stand-in (stubs/) for the Dorrevik SDK's CallbackListener: the answer of a login, payment or exit dialog.
package com.dorrevik;

/**
 * Receives the code of an SDK dialog's answer (2000 done, 2001 failed, 2002 cancelled) and its
 * object (a LoginInfo for a login, a message string otherwise).
 */
public interface CallbackListener {
	void callback(int code, Object message);
}
