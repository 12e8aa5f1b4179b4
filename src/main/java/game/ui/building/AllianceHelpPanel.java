/*
 * Shows a building's running timer with speed-up items and a help button, driven by timer updates
 * and network replies. Updates refresh the remaining time and progress, switch the help section to
 * its free-finish form once five minutes or less remain, and close the panel when the timer ends
 * or the rank leaves 1 to 2. Using an item sends 17010, whose reply triggers a buff list refresh
 * (8007); the help button may send 5047 for alliance help or 17013 to finish for free.
 * lastMessageId and queueRefreshed carry state between replies so a later reply or tick can finish
 * work an earlier one began.
 */
package game.ui.building;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.Building;
import app.resources.ResourceIds;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.ui.dialog2.AlertDialogView;
import app.ui.dialog2.SpeedHelpPanel;
import app.battle.hud.BattleHud;
import app.game.controller.BuildingQueueController;
import app.image.request.GameSession;
import app.image.request.ProtocolTables;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.image.request.buff.BuffRecord;
import app.game.client.image.request.legacy.Packet5047;
import game.net.packet.StatusPacket;
import game.net.packet.TimePacket;
import app.ui.util2.UiUtils;

import java.util.Iterator;
import java.util.Observable;

public class AllianceHelpPanel extends SpeedHelpPanel implements RequestCallback {
	/**
	 * Set after an item use; the next update with upgradeStarted false hides loading and refreshes
	 * the list once.
	 */
	public boolean queueRefreshed;
	public final Building task;
	/**
	 * Protocol id of the previous reply, used to tell a 1005 that follows 5047 from one that
	 * follows 17010.
	 */
	public int lastMessageId;
	/**
	 * Item id last sent in startSpeed, matched against the refreshed buff list.
	 */
	public int selectedItemId;

	public AllianceHelpPanel(Building task) {
		super(task.model.nameText + " "
				+ GameActivity.instance.getString(R.string.S10001),
				task.model.expireTime, task.model.lastSeen, null);
		this.task = task;
		queueRefreshed = false;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Runs once: isLongDuration is cleared so later ticks under 300000 ms do not reapply the
		// short help.
		if (isLongDuration && task.model.expireTime <= 300000) {
			showShortHelp();
			isLongDuration = false;
		}
		if (queueRefreshed && !task.upgradeStarted) {
			queueRefreshed = false;
			GameActivity.instance.hideLoading();
			adapter.elapsedTime = task.model.expireTime;
			adapter.notifyDataSetChanged();
		}

		// Any rank other than 1 or 2 drops the item from the queue and closes the panel; the
		// return skips the timer update.
		if (task.model.rank != 1 && task.model.rank != 2) {
			BuildingQueueController.getInstance().removeFinishedItem(task);
			BuildingQueueController.getInstance().updateTitle();
			BuildingQueueController.getInstance().refreshView();
			host.dismiss();
			return;
		}
		if (task.model.expireTime > 0) {
			finishTimeText.setText(UiUtils
					.formatHms(task.model.expireTime));
			// Percent done: with totalTime 600000 and 150000 left, (450000 * 100) / 600000 gives
			// 75.
			progressBar.setProgress((int) ((totalTime - task.model.expireTime)
					* 100 / totalTime));
			adapter.elapsedTime = task.model.expireTime;
		} else {
			BuildingQueueController.getInstance().removeFinishedItem(task);
			BuildingQueueController.getInstance().updateTitle();
			BuildingQueueController.getInstance().refreshView();
			host.dismiss();
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		int protocolId = task.protocolId;
		if (protocolId == 17010) {
			((BuffList) GameSession.INSTANCE.createTask(8007)).type = 5;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005, 8007);
		} else if (protocolId == 5047) {
			if (task.errorCode == 2) {
				GameAlertManager.show(GameActivity.instance,
						new AlertDialogView(GameActivity.instance));
				GameActivity.instance.hideLoading();
			} else {
				this.task.model.flagByte = 1;
				helpButton.setEnabled(false);
				GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005);
			}
		} else if (protocolId == 8007) {
			if (task.errorCode == 1) {
				adapter.notifyDataSetChanged();
				// duration is in seconds and expireTime in milliseconds: with 500000 ms left, a
				// 600-second item covers it and the panel closes.
				Iterator<BuffRecord> iter = ((BuffList)task).items.iterator();
				while (iter.hasNext()) {
					BuffRecord s = iter.next();
					if (s.id == selectedItemId) {
						if ((this).task.model.expireTime <= s.duration * 1000) {
							BuildingQueueController.getInstance().removeFinishedItem((this).task);
							BuildingQueueController.getInstance().updateTitle();
							BuildingQueueController.getInstance().refreshView();
							host.dismiss();
						}
					}
				}
			}
			// The toast, requestUpgrade and queueRefreshed run whether or not the list reply
			// succeeded.
			BattleHud.getInstance().toast.show(R.string.nv01s609);
			(this).task.requestUpgrade();
			queueRefreshed = true;
		} else if (protocolId == 17013) {
			if (task.errorCode == 1) {
				(this).task.model.expireTime = 0;
				BuildingQueueController.getInstance().removeFinishedItem((this).task);
				BuildingQueueController.getInstance().updateTitle();
				BuildingQueueController.getInstance().refreshView();
				host.dismiss();
			}
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.show(R.string.nv01s609);
		} else if (protocolId == 1005) {
			// A 1005 reply directly after 5047 means help was requested, so it shows its toast and
			// ends the loading started in onHelpClicked.
			if (lastMessageId == 5047) {
				BattleHud.getInstance().toast.show(R.string.nv01s610);
				GameActivity.instance.hideLoading();
			}
		}
		// Recorded after handling, so the next reply sees the protocol that came just before it.
		lastMessageId = task.protocolId;
	}

	@Override
	public View createContentView() {
		View view = super.createContentView();
		nameText.setText(ProtocolTables.getEntryName(task.model.typeId));
		String msg = GameActivity.instance
				.getString(R.string.S09988);
		levelText.setText(String.format(msg, task.model.stateCode));
		// typeId is used directly as an index into cardIcons and must be within its bounds.
		iconView2.setImageResource(ResourceIds.cardIcons[task.model.typeId]);
		return view;
	}

	@Override
	public void onSuspend() {
		SlowTimer.getInstance().unregisterObserver(8);
		super.onSuspend();
	}

	@Override
	public void startSpeed(BuffRecord buff, int buffType, boolean fixed) {
		GameActivity.instance.showLoading();
		task.busy = true;

		StatusPacket action = (StatusPacket)
				GameSession.INSTANCE.createTask(17010);
		int buffCount;
		// A single item is sent as is. Larger stacks are capped, and the cap is written back into
		// buff.count: 1800000 ms left with duration 600 allows 3. Less than one duration left
		// gives 1.
		if (buff.count == 1) {
			buffCount = buff.count;
		} else {
			// never use more items than the remaining time needs
			int maxCount = (int) ((task.model.expireTime + buff.duration * 1000L - 1)
					/ (buff.duration * 1000L));
			if (buff.count > maxCount) {
				buffCount = maxCount;
			} else {
				buffCount = buff.count;
			}
			buff.count = buffCount;
		}
		int itemId = buff.id;
		long timestamp = task.model.timestamp;
		action.serverId = itemId;
		action.lastSync = timestamp;
		// The capped count goes in flags, the item id in serverId and the timer's timestamp in
		// lastSync.
		action.flags = buffCount;
		selectedItemId = itemId;
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 17010);
	}

	@Override
	public void showShortHelp() {
		helpIcon.setImageResource(R.drawable.free_icon);
		helpTitle.setText(R.string.nv01s176);
		helpContent.setText(R.string.nv01s177);
		helpButton.setEnabled(true);
		helpButton.setBackgroundResource(R.drawable.button_selector_free_help);
	}

	@Override
	public void showLongHelp() {
		helpIcon.setImageResource(R.drawable.alliance_help_icon);
		helpTitle.setText(R.string.nv01s174);
		helpContent.setText(R.string.nv01s175);
		// The help button is enabled only while flagByte is 0; a successful 5047 reply sets it to
		// 1.
		helpButton.setEnabled(task.model.flagByte == 0);
		helpButton.setBackgroundResource(R.drawable.button_selector_use);
	}

	@Override
	public void onHelpClicked() {
		// more than five minutes left: ask the alliance, otherwise finish for free
		if (task.model.expireTime > 300000) {
			// Help already requested (flagByte not 0): the click does nothing.
			if (task.model.flagByte == 0) {
				GameActivity.instance.showLoading();
				Packet5047 request = (Packet5047) GameSession.INSTANCE
						.createTask(5047);
				request.timestamp = task.model.timestamp;
				GameSession.INSTANCE.sendIdsWithFlag(false, this, 5047);
			}
		} else {
			TimePacket r = (TimePacket)
					GameSession.INSTANCE.createTask(17013);
			r.serverTime = task.model.timestamp;
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 17013);
			GameActivity.instance.showLoading();
		}
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}
}
