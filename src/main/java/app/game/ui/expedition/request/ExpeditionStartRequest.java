package app.game.ui.expedition.request;

import app.battle.flow.BattleStartHandler;

/**
 * Opens the expedition window (DelegationStartPanel) on the given tab: BattleStartHandler's
 * request under the name its callers use (send()).
 */
public class ExpeditionStartRequest extends BattleStartHandler {

	public ExpeditionStartRequest(int tab) {
		super(tab);
	}

	public void send() {
		requestBattleData();
	}
}
