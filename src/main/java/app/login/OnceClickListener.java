/*
 * A click listener that starts the login through the activity singleton, at most once per listener
 * instance.
 */
package app.login;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class OnceClickListener implements View.OnClickListener {

    public boolean clicked = false;

    public OnceClickListener(GameLoginController controller) {
        super();
    }

    @Override
    public void onClick(View view) {
        // clicked is set on the first press and never cleared here, so every later press returns
        // without starting another login.
        if (clicked) {
            return;
        }

        clicked = true;
        GameActivity.instance.startLogin();
    }

}
