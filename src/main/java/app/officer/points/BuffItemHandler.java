/*
 * Drives a multi-step item-use exchange for one target id through GameSession callbacks. An 8005
 * reply is searched for item 14: if the player holds it, a choice dialog asks whether to use one,
 * otherwise 11008 is sent at once with type 0. An 11008 reply with code 2 shows the server's text
 * and re-sends 11008 with type 1 once the player agrees; code 1 requests 11027 and 11002 for the
 * target. The 11002 reply ends the flow by hiding the loading indicator and refreshing the top
 * window. Each outgoing packet is fetched from the session by protocol id and filled in before
 * request is called.
 */
package app.officer.points;

import android.view.View;
import android.view.View.OnClickListener;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.buff.HornManager;
import app.image.request.item.TreasureItem;
import app.net.session.packet.AccountPacket;
import app.net.session.packet.CityDetailPacket;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

/** 使用道具 */
public class BuffItemHandler implements RequestCallback {

	/**
	 * Target written into every outgoing packet; it must be set before the first request, and the
	 * click listeners read it when they fire, not when the dialog is built.
	 */
	public long targetId;

	public BuffItemHandler() {
		TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE
				.get(6);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Code -1 is the failure path for any protocol: the loading indicator is hidden, the
		// task's message is shown, and no further request is made.
		if (task.errorCode == -1) {
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.showText(task.errorMessage);
		} else {
			switch (task.protocolId) {
			case 11008:
				if (task.errorCode == 2) {
					GameActivity.instance.hideLoading();
					AccountPacket request2 = (AccountPacket) task;
					GameUiUtils.showChoice( request2.text,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									GameActivity.instance.showLoading();
									AccountPacket request3 = (AccountPacket) GameSession.INSTANCE
											.get(11008);
									request3.time = targetId;
									request3.type = 1;
									GameSession.INSTANCE.request(false,
											BuffItemHandler.this,
											11008);
								}
							}, null);

				} else if (task.errorCode == 1) {
					CityDetailPacket request1 = (CityDetailPacket) GameSession.INSTANCE
							.get(11002);
					request1.timestamp = targetId;
					GameSession.INSTANCE.request(false, this,
							11027,
							11002);
				}

				break;
			case 11002:
				GameActivity.instance.hideLoading();
				GameActivity.instance.windowManager.refreshTop();
				break;
			case 8005:
				HornManager horns = (HornManager) task;
				final TreasureItem item = horns
						.findItem(14L);
				// 如果有该道具,弹出提示是否使用
				if (item != null) {
					GameActivity.instance.hideLoading();
					String content = TextHelper.newBuilderConcat(
							String.format(GameActivity.instance.getString(
									R.string.operation_use_one_item),
									GameActivity.instance.getString(
											R.string.S60007), item.name, item.count),
							"\n").append(
							GameActivity.instance.getString(R.string.S10706))
							.toString();

					GameUiUtils.showChoice(
							content,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									AccountPacket request2 = (AccountPacket) GameSession.INSTANCE
											.get(11008);
									request2.time = targetId;
									request2.type = 1;
									GameSession.INSTANCE.request(false,
											BuffItemHandler.this,
											11008);
								}
							}, null);

				} else {
					AccountPacket request2 = (AccountPacket) GameSession.INSTANCE
							.get(11008);
					request2.time = targetId;
					request2.type = 0;
					GameSession.INSTANCE.request(false, BuffItemHandler.this,
							11008);
				}
				break;
			}
		}
	}
}
