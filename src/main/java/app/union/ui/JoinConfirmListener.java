/*
 * Sends request 5050 with a JoinResultCallback once the confirm dialog that ToggleJoinListener
 * shows while the panel is joined is accepted.
 */
package app.union.ui;

import android.view.View;

import app.image.request.GameSession;

public class JoinConfirmListener implements View.OnClickListener {
    public final ToggleJoinListener toggle;

    public JoinConfirmListener(ToggleJoinListener toggle) {
        this.toggle = toggle;
    }

    public void onClick(View view) {
        GameSession.INSTANCE.sendIdsWithFlag(false, new JoinResultCallback(this), 5050);
    }
}
