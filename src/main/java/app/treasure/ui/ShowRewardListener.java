/*
 * Plays the button sound and opens a new RewardCodeDialog on each click, using the
 * TreasureBagPage's activity; apart from its owner type, it matches RewardButtonListener.
 */
package app.treasure.ui;

import android.view.View;

import app.ui.util.GameUiUtils;
import app.alert.GameAlertManager;

public class ShowRewardListener implements View.OnClickListener {
	public final TreasureBagPage owner;

	public ShowRewardListener(TreasureBagPage parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        GameAlertManager.show(this.owner.activity, new RewardCodeDialog(this.owner.activity));
	}
}
