/*
 * Click handler that closes the top window of the given window's activity, then opens
 * GameActivity.instance.serverConfig, the same steps as the errorCode 2 retry path.
 */
package app.prilatec;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class CloseWindowListener implements android.view.View.OnClickListener {
    public final PrilaTecWindow window;

    public CloseWindowListener(PrilaTecWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        this.window.activity.windowManager.closeTop();
        GameActivity.instance.serverConfig.open();
    }
}
