/*
 * On click, builds a ClearConfirmDialog with the bc_unsave text for the given FormationPage and
 * passes it to GameAlertManager to show; the dialog's buttons decide what happens next.
 */
package app.welmeto;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;

public class ClearClickListener implements View.OnClickListener {
    public final FormationPage page;

    public ClearClickListener(FormationPage formationPage) {
        this.page = formationPage;
    }

    public void onClick(View v) {
        final ClearConfirmDialog dialog = new ClearConfirmDialog(this, page.activity, R.string.bc_unsave);
        GameAlertManager.show(page.activity, dialog);
    }
}
