/*
 * Sends request 5050 with a CancelJoinResultCallback once the confirm dialog that
 * ToggleJoinListener shows while the panel is not joined is accepted.
 */
package app.union.ui;

import android.view.View;

import app.image.request.GameSession;

public class CancelJoinListener implements View.OnClickListener {
    public final ToggleJoinListener toggle;

    public CancelJoinListener(ToggleJoinListener toggle) {
        this.toggle = toggle;
    }

    public void onClick(View view) {
        GameSession.INSTANCE.sendIdsWithFlag(false, new CancelJoinResultCallback(this), 5050);
    }
}
