package app.game.client.ui.widget.dialog;

import android.app.AlertDialog;

import com.belleria.war2victory.activity.GameActivity;

/**
 * Shows a plain system dialog with an icon, a title and a message, closed by its OK button.
 */
public class DialogHelper {
    public static void show(final int iconRes, final int titleRes, final String message) {
        final GameActivity activity = GameActivity.instance;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setIcon(iconRes).setTitle(titleRes).setMessage(message)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
