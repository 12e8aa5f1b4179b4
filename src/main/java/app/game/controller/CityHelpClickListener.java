/*
 * On tap, plays button sound 1, the variant the queue controller's own tab button uses, and sends
 * a new ShowBlacklistRequest.
 */
package app.game.controller;

import android.view.View;

import app.blacklist.ShowBlacklistRequest;
import app.ui.util.GameUiUtils;

public class CityHelpClickListener implements View.OnClickListener {
	public CityHelpClickListener(BuildingQueueController controller) {
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 1);
		new ShowBlacklistRequest().send();
	}
}
