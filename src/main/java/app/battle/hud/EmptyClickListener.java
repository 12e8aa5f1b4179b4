/*
 * Only plays button sound 0 on tap; no other action follows.
 */
package app.battle.hud;

import android.view.View;

import app.ui.util.GameUiUtils;

public class EmptyClickListener implements View.OnClickListener {
	public EmptyClickListener(BattleHud battleHeadsUpDisplay) {
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);
	}
}
