/*
 * On click, builds an UnsaveConfirmDialog with the bc_unsave text for the given FormationPage and
 * passes it to GameAlertManager to show; the dialog decides whether the page is left.
 */
package app.welmeto;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;

public class UnsaveClickListener implements View.OnClickListener {
    public final FormationPage page;

    public UnsaveClickListener(FormationPage f) {
        page = f;
    }

    @Override
    public void onClick(View view) {
        UnsaveConfirmDialog dialog = new UnsaveConfirmDialog(this, page.activity, R.string.bc_unsave);
        GameAlertManager.show(page.activity, dialog);
    }
}
