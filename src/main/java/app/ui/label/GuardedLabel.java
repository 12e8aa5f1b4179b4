/*
 * A splash screen that defers to the channel login state. In phase 3 it is not shown while a
 * channel login is pending. Whenever a login is pending, in any phase, its caption is replaced by
 * the localized login label. Otherwise both methods behave exactly like the superclass.
 */
package app.ui.label;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.belleria.war2victorylib.R;
import com.belleria.war2victory.activity.GameActivity;

import app.core.manager.Callback;
import app.login.sdk.ChannelManager;
import app.splash.SplashScreen;

public class GuardedLabel extends SplashScreen {

    public GuardedLabel(Callback after) {
        super(after);
    }

    // In phase 3 the label is only shown once no channel login is pending.
    @Override
    public void onShow() {
        if (phase != 3) {
            super.onShow();
            return;
        }

        ChannelManager manager = ChannelManager.getInstance();
        if (manager.pendingLogin) {
            return;
        }

        super.onShow();
    }

    @Override
    public void drawCaption(Canvas g, Paint paint, String text, int x, int y) {
        ChannelManager manager = ChannelManager.getInstance();
        String label;

        // This check ignores the phase, so the caption swap applies in every phase while a login
        // is pending.
        if (manager.pendingLogin) {
            label = GameActivity.instance.getString(R.string.label_login);
        } else {
            label = text;
        }

        super.drawCaption(g, paint, label, x, y);
    }

}
