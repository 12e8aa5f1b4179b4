/*
 * Requests a batch of server data for the delegation start panel, then hides the loading indicator
 * and opens that panel on the tab given by amount once protocol 11027 replies.
 */
package app.battle.flow;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.ui.expedition.DelegationStartPanel;
import app.ui.window.TabWindow;
import app.game.client.image.request.troop.DeserterListInfo;

public class BattleStartHandler extends BaseHandler {
	/**
	 * Tab index passed to selectTab when the panel opens; only the constructor sets it.
	 */
	public int amount = 0;

	public BattleStartHandler(int amount) {
		super();
		this.amount = amount;
	}

	public void requestBattleData() {
		// 显示界面loading
		activity.showLoading();
		// 发送请求
		GameSession instance = GameSession.INSTANCE;
		((DeserterListInfo) instance.getPacket(3010)).listType = 1;
		instance.sendBatch(false, this, 3012, 3010, 3008,
				19009, 11027);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		switch (task.protocolId) {
		// Only 11027 is handled; replies for the other batch ids fall through, so loading stays
		// visible until this one arrives.
		case 11027: {
			activity.hideLoading();
			TabWindow delegationStartPanel = new DelegationStartPanel();
			delegationStartPanel.selectTab(amount);
			activity.windowManager.open(delegationStartPanel);
		}
			break;
		}
	}

}
