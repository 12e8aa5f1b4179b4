/*
 * On tap, plays button sound 0, builds a CheckCodePage for the shared activity with a null second
 * argument, clears the window host's enabled flag and then opens the page through it.
 */
package app.battle.hud;

import android.view.View;

import app.checkcode.CheckCodePage;
import app.ui.util.GameUiUtils;
import app.ui.window.WindowHost;

import com.belleria.war2victory.activity.GameActivity;

public class OpenBuildingDetailClickListener implements View.OnClickListener {

	public OpenBuildingDetailClickListener(BattleHud battleHeadsUpDisplay) {
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);
		CheckCodePage checkCodeInPage = new CheckCodePage((GameActivity.instance), null);
		WindowHost windowHost = (GameActivity.instance).windowManager;
		windowHost.enabled = false;
		windowHost.openWindow(checkCodeInPage);
	}
}
