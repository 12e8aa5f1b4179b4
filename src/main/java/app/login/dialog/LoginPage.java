/*
 * Builds a tab window titled "登录" that holds a phone login panel and an account login dialog as
 * its child tabs. Its exit action plays the close sound, then returns to the parent window when
 * there is one; otherwise it opens QuickLoginDialog and hides the host's overlay view.
 */
package app.login.dialog;

import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.ui.GameFlow;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class LoginPage extends TabWindow {
    public LoginPage(AbstractWindow parent, GameFlow context) {
        super(parent);
        this.title = "登录";
        TextView titleView = this.titleView;
        // The title is stored on the field in any case and written to the header view only when
        // that view exists.
        if (titleView != null) {
            titleView.setText("登录");
        }
        this.exitListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playSoundById(R.raw.button_sound_close);
                if (parent != null) {
                    LoginPage.this.host.goBack();
                    return;
                }
                QuickLoginDialog login = new QuickLoginDialog(context);
                LoginPage.this.host.openWindow(login);
                LoginPage.this.host.overlayView.setVisibility(View.GONE);
            }
        };
        addChild(new PhoneLoginPanel(GameActivity.instance, context, parent));
        addChild(new AccountLoginDialog(GameActivity.instance, context, parent));
    }
}
