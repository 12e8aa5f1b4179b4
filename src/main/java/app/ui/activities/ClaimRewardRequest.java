/*
 * Chains three requests after a reward claim sent as 22008. When 22008 completes, it re-requests
 * 22007 for the activity. When 22007 completes, it shows the 22008 packet's rewards in an alert
 * and sends 22009. When 22009 completes, it hides loading, refreshes the window's dot and redraws
 * the list, casting the callback to ActivityListAdapter.
 */
package app.ui.activities;

import com.belleria.war2victory.activity.GameActivity;

import app.alert.GameAlertManager;
import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.activity.Packet22007;
import app.game.client.image.request.activity.Packet22008;
import app.menu.RewardAlert;

public class ClaimRewardRequest extends BaseHandler {
	public int activityId;
	public int rewardIndex;
	/**
	 * Must be an ActivityListAdapter, since the 22009 step casts it to reach activityWindow.
	 */
	public ActivityWindow.AdapterCallback callback;

	public ClaimRewardRequest(int rewardIndex,
			ActivityWindow.AdapterCallback callback,
			int activityId) {
		this.rewardIndex = rewardIndex;
		this.activityId = activityId;
		this.callback = callback;
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		Packet22008 claimReq;
		switch (task.protocolId) {
		case 22008:
			// 领取奖励协议
			Packet22007 request = (Packet22007) this.dispatcher
					.getTask(22007);
			request.activityId = this.activityId;
			this.dispatcher.sendTask(false, this, 22007);
			break;
		case 22007:
			// 显示领取的奖励
			this.ui.reset();
			// The rewards shown come from the shared 22008 packet, read after the 22007 reply.
			claimReq = (Packet22008) this.dispatcher.getTask(22008);
			RewardAlert rewardAlert = new RewardAlert(this.activity,
					claimReq.rewards, (byte) 0);
			GameAlertManager.show(GameActivity.instance, rewardAlert);
			GameSession.INSTANCE.sendTask(false, this, 22009);
			break;
		case 22009:
			// 更新状态
			this.activity.hideLoading();
            ActivityListAdapter adapter = (ActivityListAdapter) this.callback;
            adapter.activityWindow.updateClaimState();
            adapter.activityWindow.onRefresh();
            break;
		}
	}
}
