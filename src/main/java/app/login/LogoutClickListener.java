/*
 * Dialog button listener that restarts the game through the owning manager's activity on any
 * click.
 */
package app.login;

import android.view.View;

public class LogoutClickListener implements View.OnClickListener {
    public final DorrevikManager owner;

    public LogoutClickListener(DorrevikManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.activity.restartGame();
    }
}
