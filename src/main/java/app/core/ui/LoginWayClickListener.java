/*
 * Click handler that builds a login page and pushes it onto the activity's window stack. It
 * selects tab 1 first when the saved login way is 2.
 */
package app.core.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.login.dialog.LoginPage;
import app.ui.window.TabWindow;

public class LoginWayClickListener implements View.OnClickListener
{
	public final GameFlow host;

	public LoginWayClickListener(GameFlow host)
	{
        this.host = host;
	}

	@Override
	public void onClick(View v)
	{
        TabWindow loginPage = new LoginPage(null, host);

        GameActivity activity = GameActivity.instance;
        SharedPreferences preferences = activity.getSharedPreferences("login_way", Context.MODE_PRIVATE);
        // If nothing was saved the value is -1, so selectTab is skipped and the page opens as
        // constructed.
        int loginWayType = preferences.getInt("way_type", -1);
        if (loginWayType == 2)
        {
            loginPage.selectTab(1);
        }

        activity.windowManager.push(loginPage);
    }
}
