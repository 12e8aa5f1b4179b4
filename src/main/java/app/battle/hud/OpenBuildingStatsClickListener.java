/*
 * On tap, plays button sound 0 and opens a new TriggerGiftListPage, built with a null argument,
 * through the shared activity's window manager.
 */
package app.battle.hud;

import android.view.View;

import app.gift.ui.TriggerGiftListPage;
import app.ui.util.GameUiUtils;

import com.belleria.war2victory.activity.GameActivity;

public class OpenBuildingStatsClickListener implements View.OnClickListener {
	public OpenBuildingStatsClickListener(BattleHud battleHeadsUpDisplay) {
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);
		TriggerGiftListPage triggerpage = new TriggerGiftListPage(null);
		GameActivity.instance.windowManager.openWindow(triggerpage);
	}
}
