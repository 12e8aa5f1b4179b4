/*
 * Handles a tap on one TreasureBagPage popup option: it sends action 1 with code 40, flags the
 * page changed and confirmed, registers it for 12005, closes the popup and shows loading.
 */
package app.treasure.ui;

import android.view.View;

import app.image.request.GameSession;

public class OptionThreeClickListener implements View.OnClickListener {
	public final TreasureBagPage owner;
	
	public OptionThreeClickListener(TreasureBagPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		this.owner.treasureData.sendAction(1
				, (byte) 40);
		this.owner.hasChanged = true;
		this.owner.confirmed = true;
		GameSession.instance.addListener(this.owner, 12005);
		this.owner.popupWindow.dismiss();
		this.owner.activity.showLoading();
	}

}
