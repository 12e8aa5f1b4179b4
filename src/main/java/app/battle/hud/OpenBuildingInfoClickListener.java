/*
 * On tap, plays button sound 0 and opens a new GiftListPage, built with a null argument, through
 * the shared activity's window manager.
 */
package app.battle.hud;

import android.view.View;

import app.gift.ui.GiftListPage;
import app.ui.util.GameUiUtils;

import com.belleria.war2victory.activity.GameActivity;

public class OpenBuildingInfoClickListener implements View.OnClickListener {
	public OpenBuildingInfoClickListener(BattleHud battleHeadsUpDisplay) {
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);
		GiftListPage giftListinPage = new GiftListPage(null);
		GameActivity.instance.windowManager.openWindow(giftListinPage);
	}
}
