/*
 * Exit handler for PrilaTecWindow: it closes the top window directly when nothing has changed, and
 * otherwise first asks through UnsavedChangesDialog.
 */
package app.prilatec;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

public class UnsavedChangesListener implements View.OnClickListener {
    public final PrilaTecWindow window;

    public UnsavedChangesListener(PrilaTecWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Called only to refresh dirty; the result is ignored, so an invalid but unchanged plan
        // still closes without a prompt.
        window.validatePlan();

        if (window.dirty == 1) {
            AlertDialog2 dialog = new UnsavedChangesDialog(this, window.activity, R.string.nv01s1014);
            dialog.setPrimaryButtonText(R.string.nv01s678);
            dialog.setSecondaryButtonText(R.string.S09813);
            GameAlertManager.show(GameActivity.instance, dialog);
        } else {
            window.activity.windowManager.closeTop();
        }
    }
}
