/*
 * Handles an SDK pay result: the loading indicator is hidden for every code. On 2000 a pay-success
 * dialog appears, and when pendingRecharge is set, request 1015 is sent as well.
 */
package app.login.sdk;

import com.dorrevik.CallbackListener;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.common.Dialogs;
import game.net.handler.GameConnectionHandler;

public class LoginResultCallback implements CallbackListener {
  private final DorrevikManager manager;
  public LoginResultCallback(DorrevikManager manager) {
    this.manager = manager;
  }
  @Override
  public void callback(int i, Object o) {
    String result = (String)o;
    GameActivity.instance.hideLoading();
    if (i == 2000) {
      Dialogs.showDialog(R.string.pay_success, null);
      if (manager.pendingRecharge) {
        GameConnectionHandler.INSTANCE.send(null, 1015);
      }
    }
  }
}
