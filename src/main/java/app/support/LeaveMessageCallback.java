package app.support;

import android.content.Context;
import android.util.Log;

import com.sobot.network.http.callback.StringResultCallBack;

/**
 * Answer of the support chat's poll for replies to left messages; the reply is logged.
 */
public class LeaveMessageCallback implements StringResultCallBack {
	public final Context context;

	public LeaveMessageCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onSuccess(String result) {
		Log.i("LeaveMessage", "last leave reply: " + result);
	}

	@Override
	public void onFailure(Exception e, String description) {
		Log.w("LeaveMessage", "last leave reply failed: " + description, e);
	}
}
