/*
 * Logs each SDK role-data submission result at warning level, using the result's toString.
 */
package app.login;

import android.util.Log;

import com.dorrevik.ResultListener;

public class SubmitResultListener implements ResultListener {
    public SubmitResultListener(DorrevikManager owner) {
    }

    @Override
    public void onResult(Object message) {
        Log.w("submitResult-------->", message.toString());
    }
}
