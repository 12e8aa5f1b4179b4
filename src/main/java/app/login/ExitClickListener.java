/*
 * A click listener whose press exits the game through the activity singleton; the controller
 * argument is accepted but not stored.
 */
package app.login;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class ExitClickListener implements View.OnClickListener {

    public ExitClickListener(GameLoginController controller) {
        super();
    }

    @Override
    public void onClick(View view) {
        GameActivity.instance.exitGame();
    }

}
