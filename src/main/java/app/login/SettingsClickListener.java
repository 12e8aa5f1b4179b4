/*
 * A click listener whose press calls exitGame on the activity singleton; the controller argument
 * is accepted but not stored.
 */
package app.login;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class SettingsClickListener implements View.OnClickListener {

    public SettingsClickListener(GameLoginController controller) {
        super();
    }

    @Override
    public void onClick(View view) {
        GameActivity.instance.exitGame();
    }

}
