/*
 * On click, sets filter 1 to 41 on the bag page's stored 12005 data and marks the page changed and
 * confirmed. It then sends request 12005 with the page as callback, dismisses the popup and shows
 * loading.
 */
package app.treasure.ui;

import android.view.View;

import app.image.request.GameSession;

public class ConfirmUseClickListener implements View.OnClickListener {
	public final TreasureBagPage page;

	public ConfirmUseClickListener(TreasureBagPage selectTreasureBagPage) {
		this.page = selectTreasureBagPage;
	}

	@Override
	public void onClick(View v) {
		page.treasureData.setFilter(1, (byte) 41);
		page.hasChanged = true;
		page.confirmed =true;
		GameSession.INSTANCE.sendIds(page, 12005);
		page.popupWindow.dismiss();
		page.activity.showLoading();
	}
}
