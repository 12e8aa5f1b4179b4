/*
 * Opens a confirm dialog when the panel's enroll button is clicked, and picks the message and
 * follow-up listener from the panel's joined flag. It keeps the panel and the rank item so that
 * the result callbacks can update both.
 */
package app.union.ui;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.net.legacy.TorvaNorRankItem;
import app.ui.util.GameUiUtils;

public class ToggleJoinListener implements View.OnClickListener {
    public final TorvaNorRankItem item;
    public final UnionWarPanel panel;

    public ToggleJoinListener(UnionWarPanel panel, TorvaNorRankItem item) {
        this.panel = panel;
        this.item = item;
    }

    public void onClick(View view) {
        GameUiUtils.playButtonSound((byte)0);
        if (this.panel.joined) {
            GameUiUtils.showConfirmDialogRes(R.string.nv01s657, new JoinConfirmListener(this));
        } else {
            GameUiUtils.showConfirmDialogRes(R.string.nv01s658, new CancelJoinListener(this));
        }
    }
}
