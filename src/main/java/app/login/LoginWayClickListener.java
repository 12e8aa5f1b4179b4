/*
 * On click, builds a LoginWindow for the owning controller, picks its mode from the stored login
 * way, and opens it through the activity's window manager.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.ui.window.base.BaseWindow;
import app.ui.window.login.LoginWindow;

public class LoginWayClickListener implements View.OnClickListener {

    public final GameLoginController owner;

    public LoginWayClickListener(GameLoginController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        BaseWindow panel = new LoginWindow(null, owner);
        // A missing way_type key reads as -1, which never equals 2, so the window then keeps its
        // default mode.
        SharedPreferences setting = GameActivity.instance.getSharedPreferences("login_way", Context.MODE_PRIVATE);
        // Login way 2 opens the window in its alternate mode.
        if (setting.getInt("way_type", -1) == 2) {
            panel.setMode(1);
        }

        // The mode is set before the window is handed to the window manager.
        GameActivity.instance.windowManager.open(panel);
    }

}
