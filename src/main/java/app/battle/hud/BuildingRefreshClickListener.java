/*
 * On tap, plays button sound 0 and starts a MapOpenAction: its activity shows the loading
 * indicator first, then its dispatcher sends request 14008 with the action itself receiving the
 * reply.
 */
package app.battle.hud;

import android.view.View;

import app.battle.handler.BaseHandler;
import app.map.collection.MapOpenAction;
import app.ui.util.GameUiUtils;

public class BuildingRefreshClickListener implements View.OnClickListener {
	public BuildingRefreshClickListener(BattleHud battleHeadsUpDisplay) {
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);
		BaseHandler action = new MapOpenAction();
		action.activity.showLoading();
		action.dispatcher.sendIdsWithFlag(true, action, 14008);
	}
}
