/*
 * SDK callback that exits the game when the result code is 2000 and ignores every other code.
 */
package app.login.sdk;

import com.dorrevik.CallbackListener;

public class LoginSuccessCallback implements CallbackListener {
  private final DorrevikManager manager;
  public LoginSuccessCallback(DorrevikManager manager) {
    this.manager = manager;
  }
  @Override
  public void callback(int i, Object o) {
    String result = (String)o;
    if (2000 == i) {
      manager.activity.exitGame();
    }
  }
}
