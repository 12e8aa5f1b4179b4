// Stand-in (stubs/) for the Dorrevik sign-in, payment and role-reporting SDK. It is not the SDK:
// sign-in answers with the account a setting gives, payment always answers unpaid (cancelled)
// unless a test sets it paid, and role data is only recorded and logged.
package com.dorrevik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in account: system properties "dorrevik.umid" and "dorrevik.token" (and optionally
 * "dorrevik.checkTokenUrl"), else the keys "umid", "token" and "checkTokenUrl" of the
 * SharedPreferences file "dorrevik". Without an account the login answers 2001 (failed).
 */
public class Dorrevik {
	public static final int CODE_DONE = 2000;
	public static final int CODE_FAILED = 2001;
	public static final int CODE_CANCELLED = 2002;
	private static final String TAG = "Dorrevik(stand-in)";
	private static Dorrevik instance;

	/** Test hook only: no program code sets it; a test's own call may make payment answer paid. */
	static boolean paidForTest;

	public final List<String> roleReports = new ArrayList<String>();
	private LogoutListener logoutListener;
	private boolean showIconAfterLogin;
	private int initLocation;
	private boolean resumed;

	public static synchronized Dorrevik getInstance() {
		if (instance == null) {
			instance = new Dorrevik();
		}
		return instance;
	}

	public void showDorrevikIconAfterLogined(boolean show) {
		showIconAfterLogin = show;
	}

	public void setInitLocation(int location) {
		initLocation = location;
	}

	public void setLogoutListener(LogoutListener listener) {
		logoutListener = listener;
	}

	public void resume(Activity activity) {
		resumed = true;
	}

	public void pause() {
		resumed = false;
	}

	public void destroy() {
		logoutListener = null;
	}

	public void openLoginDialog(Activity activity, final CallbackListener listener) {
		SharedPreferences prefs = activity.getSharedPreferences("dorrevik", Activity.MODE_PRIVATE);
		String umid = System.getProperty("dorrevik.umid", prefs.getString("umid", null));
		String token = System.getProperty("dorrevik.token", prefs.getString("token", null));
		String checkUrl = System.getProperty("dorrevik.checkTokenUrl", prefs.getString("checkTokenUrl", null));
		final LoginInfo info = umid == null || token == null ? null : new LoginInfo(umid, token, checkUrl);
		Log.i(TAG, "login as " + (info == null ? "(no account set)" : umid));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callback(info != null ? CODE_DONE : CODE_FAILED, info);
			}
		});
	}

	public void logout(Activity activity) {
		Log.i(TAG, "logout");
		final LogoutListener listener = logoutListener;
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onLogoutSuccess();
				}
			});
		}
	}

	public void openExitDialog(Activity activity, final CallbackListener listener) {
		new AlertDialog.Builder(activity).setMessage("Exit?")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(CODE_DONE, "exit");
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.callback(CODE_CANCELLED, "cancel");
					}
				}).show();
	}

	public void submitGameRoleData(String serverKey, String serverName, String roleId, String roleName,
			long createTime, long levelTime, String level, int stage, final ResultListener listener) {
		final String report = "stage=" + stage + " server=" + serverKey + "/" + serverName + " role=" + roleId
				+ "/" + roleName + " created=" + createTime + "/" + levelTime + " level=" + level;
		roleReports.add(report);
		Log.i(TAG, "role data " + report);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(report);
			}
		});
	}

	/**
	 * Called by PaymentDialogHandler and PayHandler: price, amount or item, product, two account
	 * strings, server, role and the order data. Answers cancelled unless a test set it paid.
	 */
	public void openPaymentDialog(Activity activity, float price, String amount, String productId,
			String productName, String account, String account2, String serverKey, String serverName,
			String roleId, String roleName, String orderData, CallbackListener listener) {
		pay(price, productId, roleId, listener);
	}

	private void pay(float price, String productId, String roleId, final CallbackListener listener) {
		final boolean paid = paidForTest;
		Log.i(TAG, "payment " + productId + " " + price + " for role " + roleId + ": " + (paid ? "paid (test)" : "cancelled"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callback(paid ? CODE_DONE : CODE_CANCELLED, paid ? "SUCCESS" : "CANCELED");
			}
		});
	}
}
