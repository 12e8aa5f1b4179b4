/*
 * On tap, plays button sound 0, creates a CheckCodePage for the shared activity with a null second
 * argument, sets the window host's enabled flag to false and opens the page through that host.
 */
package app.battle.hud;

import android.view.View;

import app.checkcode.CheckCodePage;
import app.ui.util.GameUiUtils;
import app.ui.window.WindowHost;

import com.belleria.war2victory.activity.GameActivity;

public class OpenBuildingListClickListener implements View.OnClickListener {
	public OpenBuildingListClickListener(BattleHud battleHeadsUpDisplay) {
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);
		CheckCodePage checkCodeInPage = new CheckCodePage((GameActivity.instance), null);
		WindowHost windowHost = (GameActivity.instance).windowManager;
		windowHost.enabled = false;
		windowHost.openWindow(checkCodeInPage);
	}
}
