/*
 * Restarts the game through the manager's activity when the SDK reports code 2000; any other code
 * is ignored.
 */
package app.login;

import com.dorrevik.CallbackListener;

public class LogoutCallback implements CallbackListener {
    public final DorrevikManager manager;

    public LogoutCallback(DorrevikManager manager) {
        this.manager = manager;
    }

    @Override
    public void callback(int errorCode, Object message) {
        String msg = (String) message;
        if (2000 == errorCode) {
            this.manager.activity.restartGame();
        }
    }
}
