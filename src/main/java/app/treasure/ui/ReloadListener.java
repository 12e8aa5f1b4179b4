/*
 * Behaves the same as the refresh listener: after the button sound, the click is passed straight
 * to the panel's useItem.
 */
package app.treasure.ui;

import android.view.View;

import app.ui.util.GameUiUtils;

public class ReloadListener implements View.OnClickListener {

    public final TreasureItemPanel host;

    public ReloadListener(final TreasureItemPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        host.useItem();
    }
}
