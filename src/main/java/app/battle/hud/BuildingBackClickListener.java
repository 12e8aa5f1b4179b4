/*
 * Handles a tap by playing button sound 0 and switching the shared GameActivity back to its battle
 * view.
 */
package app.battle.hud;

import android.view.View;

import app.ui.util.GameUiUtils;

import com.belleria.war2victory.activity.GameActivity;

public class BuildingBackClickListener implements View.OnClickListener {
	public BuildingBackClickListener(BattleHud battleHeadsUpDisplay) {
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);
		GameActivity.instance.showBattleView();
	}
}
