/*
 * Plays the button sound and shows a new RewardCodeDialog on the TreasurePage's activity;
 * TreasurePage attaches this listener to its bottom bar's reward button.
 */
package app.treasure.ui;

import android.view.View;

import app.ui.util.GameUiUtils;
import app.alert.GameAlertManager;

public class RewardButtonListener implements View.OnClickListener {
    public final TreasurePage owner;

    public RewardButtonListener(TreasurePage parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        GameAlertManager.show(this.owner.activity, new RewardCodeDialog(this.owner.activity));
    }
}
