/*
 * Carries one target id through a chain of GameSession replies that ends in using item 104 on it.
 * An 8005 reply looks the item up: when it is held, a dialog showing its name and count asks
 * before sending 11018, otherwise 11018 is sent at once. An 11018 reply with code 2 shows the
 * server's message and re-sends 11018 with confirmFlag 1 if the player agrees; code 1 requests
 * 11027 and 11002 for the target. The 11002 reply hides the loading indicator, refreshes the top
 * window and shows a toast.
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
import app.net.session.packet.ItemUseRequest;
import app.net.session.packet.CityDetailPacket;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

/** 使用道具 */
public class HealItemHandler implements RequestCallback {

	/**
	 * Copied into every packet this handler sends, including from the click listeners at the
	 * moment they fire; set it before the flow starts.
	 */
	public long targetId;

	public HealItemHandler() {
		TorvaNorConfig config = (TorvaNorConfig) GameSession.INSTANCE
				.get(6);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Code -1 from any protocol stops the chain: loading is hidden and the task's error
		// message is toasted.
		if (task.errorCode == -1) {
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.showText(task.errorMessage);
		} else {
			switch (task.protocolId) {
			case 11018:
				if (task.errorCode == 2) {
					GameActivity.instance.hideLoading();
					ItemUseRequest request2 = (ItemUseRequest) task;
					GameUiUtils.showChoice(
							request2.message,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									GameActivity.instance.showLoading();
									ItemUseRequest request3 = (ItemUseRequest) GameSession.INSTANCE
											.get(11018);
									request3.targetId = targetId;
									// Flag 1 marks the re-send made after the player accepts the
									// server's message.
									request3.confirmFlag = 1;
									GameSession.INSTANCE.request(false,
											HealItemHandler.this,
											11018);
								}
							}, null);

				} else if (task.errorCode == 1) {
					CityDetailPacket request1 = (CityDetailPacket) GameSession.INSTANCE
							.get(11002);
					request1.timestamp = targetId;
					// Any 11027 reply reaching this callback matches no case below and is ignored.
					GameSession.INSTANCE.request(false, this,
							11027,
							11002);
				}

				break;
			case 11002:
				GameActivity.instance.hideLoading();
				GameActivity.instance.windowManager.refreshTop();
				BattleHud.getInstance().toast.show(R.string.S11540);
				break;
			case 8005:
				HornManager horns = (HornManager) task;
				final TreasureItem item = horns
						.findItem(104L);
				// 如果有该道具,弹出提示是否使用
				if (item != null) {
					GameActivity.instance.hideLoading();
					String content = TextHelper.newBuilderConcat(
							String.format(GameActivity
									.instance.getString(R.string.operation_use_one_item),
									GameActivity.instance.getString(R.string.S60007),
									item.name, item.count),
							"\n").append(
							GameActivity.instance.getString(R.string.S10706))
							.toString();

					GameUiUtils.showChoice( content,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									ItemUseRequest request2 = (ItemUseRequest) GameSession.INSTANCE
											.get(11018);
									request2.targetId = targetId;
									request2.confirmFlag = 0;
									GameSession.INSTANCE.request(false,
											HealItemHandler.this,
											11018);
								}
							}, null);

				} else {
					ItemUseRequest request2 = (ItemUseRequest) GameSession.INSTANCE
							.get(11018);
					request2.targetId = targetId;
					request2.confirmFlag = 0;
					GameSession.INSTANCE.request(false, HealItemHandler.this,
							11018);
				}
				break;
			}
		}
	}
}
