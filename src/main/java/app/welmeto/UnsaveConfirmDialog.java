/*
 * Confirmation dialog opened by UnsaveClickListener: the primary button steps the owning
 * FormationPage's host back one window, while the secondary button only hides the alert.
 */
package app.welmeto;

import android.content.Context;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

public class UnsaveConfirmDialog extends AlertDialog2 {
    public final UnsaveClickListener owner;

    public UnsaveConfirmDialog(final UnsaveClickListener o, final Context context, final int stringId) {
        super(context);
        owner = o;
        messageView.setText(stringId);
    }

    @Override
    public void onPrimaryClick() {
        // Unlike ClearConfirmDialog, which closes the whole host, this goes back a single step.
        owner.page.host.goBack();
    }

    @Override
    public void onSecondaryClick() {
        GameAlertManager.hide();
    }
}
