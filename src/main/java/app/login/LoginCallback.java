/*
 * Handles an SDK callback by first hiding the loading indicator. Code 2000 shows the
 * purchase-success message and, when the last purchase set DorrevikManager.monthCardActive, sends
 * protocol 1015 through GameSession with no callback.
 */
package app.login;

import com.dorrevik.CallbackListener;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.ui.util.GameUiUtils;

public class LoginCallback implements CallbackListener {
    public final DorrevikManager manager;

    public LoginCallback(DorrevikManager manager) {
        this.manager = manager;
    }

    @Override
    public void callback(int errorCode, Object message) {
        String msg = (String) message;
        GameActivity.instance.hideLoading();
        if (errorCode == 2000) {
            GameUiUtils.showMessageDialogRes(R.string.purchase_successfully, null);
            if (this.manager.monthCardActive) {
                GameSession.INSTANCE.sendProtocol(null, 1015);
            }
        }
    }
}
