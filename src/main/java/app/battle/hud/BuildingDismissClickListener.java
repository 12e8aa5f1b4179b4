/*
 * On tap, plays button sound 0, sends request 22029 with the flag set and the HUD as the callback
 * for its reply, then shows the activity's loading indicator.
 */
package app.battle.hud;

import android.view.View;

import app.image.request.GameSession;
import app.ui.util.GameUiUtils;

import com.belleria.war2victory.activity.GameActivity;

public class BuildingDismissClickListener
		implements
			View.OnClickListener {

	public final BattleHud hud;

	public BuildingDismissClickListener(BattleHud battleHeadsUpDisplay) {
		hud = battleHeadsUpDisplay;
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);
		GameSession.INSTANCE.sendIdsWithFlag(true, hud, 22029);
		(GameActivity.instance).showLoading();
	}
}
