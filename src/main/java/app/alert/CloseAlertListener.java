/*
 * Close-icon click listener that calls GameAlertManager.hide(), so canHide() can still keep the
 * alert open.
 */
package app.alert;

import android.view.View;

public class CloseAlertListener implements View.OnClickListener {
    public CloseAlertListener(GameAlertManager manager) {
    }

    @Override
    public void onClick(View v) {
        GameAlertManager.hide();
    }
}
