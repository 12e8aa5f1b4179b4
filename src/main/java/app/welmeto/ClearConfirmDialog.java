/*
 * Confirmation dialog opened by ClearClickListener: the primary button closes the whole host of
 * the owning FormationPage, while the secondary button only hides the alert and leaves the page
 * open.
 */
package app.welmeto;

import android.content.Context;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

public class ClearConfirmDialog extends AlertDialog2 {
    public final ClearClickListener owner;

    public ClearConfirmDialog(ClearClickListener clearClickListener, Context activity, int string) {
        super(activity);
        this.owner = clearClickListener;
        messageView.setText(string);
    }

    @Override
    public void onPrimaryClick() {
        // The page is reached through the owning listener, the only reference the dialog keeps.
        this.owner.page.host.close();
    }

    @Override
    public void onSecondaryClick() {
        GameAlertManager.hide();
    }
}
