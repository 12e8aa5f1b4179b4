/*
 * Maps SDK pay result codes to H5PayListener results: 2000 gives 0 and SUCCESS, 2001 gives -1 and
 * the SDK message, and 2002 gives 1 and CANCELED. Any other code only hides the loading indicator.
 */
package app.login.sdk;

import com.dorrevik.CallbackListener;
import com.belleria.war2victory.activity.GameActivity;

import app.ui.support.H5PayListener;

public class H5PayCallback implements CallbackListener {
  private final H5PayListener payListener;

  public H5PayCallback(DorrevikManager manager, H5PayListener payHandler) {
    payListener = payHandler;
  }

  @Override
  public void callback(int errorCode, Object msg) {
    String result = (String)msg;
    GameActivity.instance.hideLoading();
    if (errorCode == 2000) {
      payListener.onH5PayResult(0, "SUCCESS");
    } else if (errorCode == 2001) {
      payListener.onH5PayResult(-1, result);
    } else if (errorCode == 2002) {
      payListener.onH5PayResult(1, "CANCELED");
    }
  }
}
