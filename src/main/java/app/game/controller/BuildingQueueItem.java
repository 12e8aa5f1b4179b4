/*
 * One entry of the city building queue, in one of three kinds: types 0 and 2 read a Building's
 * model, type 1 reads a QueueItem, and every getter switches on type. getView inflates the row
 * once and refreshView redraws the icon, help icon, progress bar, title, remaining time and button
 * state from the current data. The row's button sends one of three requests depending on remaining
 * time and the speed-up flag, and onTaskComplete handles the replies, hiding the loading indicator
 * and updating the owning BuildingQueueController.
 */
package app.game.controller;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.Building;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.city.QueueItem;
import app.net.city.TimePacket;
import app.game.client.image.request.legacy.Packet5047;
import app.net.legacy.HeartbeatPacket;
import app.ui.dialog2.AlertDialogView;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.util.TextHelper;
import game.bourse.net.TechCancelAction;
import game.net.packet.PlayerStatePacket;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victory.game.ui.mainui.building.CityCountdownProgressBar;
import com.belleria.war2victorylib.R;

public class BuildingQueueItem implements RequestCallback {

	/**
	 * 点击
	 */
	public class ItemClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			GameUiUtils.playButtonSound((byte) 0);
			// The 300000 threshold is the one refreshView uses for button state 0: types 0 and 2
			// send 17013 carrying the building's timestamp, type 1 sends 4008 carrying the queue
			// item's time. An unknown type has remaining time 0, so it lands here and sends
			// nothing.
			if (BuildingQueueItem.this.getRemainTime() <= 300000) {// 当剩余时间少于5分钟时
				switch (BuildingQueueItem.this.type) {
					case 0 :
					case 2 :
						GameActivity.instance.showLoading();
						game.net.packet.TimePacket completePacket = (game.net.packet.TimePacket) GameSession.INSTANCE
								.createTask(17013);
						completePacket.serverTime = cityBuilding.model.timestamp;
						GameSession.INSTANCE.sendIdsWithFlag(true, BuildingQueueItem.this, 17013);
						break;
					case 1 :
						GameActivity.instance.showLoading();
						TimePacket timePacket = (TimePacket) GameSession.INSTANCE
								.createTask(4008);
						timePacket.timestamp = buildingInfo.time;
						GameSession.INSTANCE.sendIdsWithFlag(false, BuildingQueueItem.this, 4008);
						break;
				}
				return;
			} else if (!BuildingQueueItem.this.canSpeedUp()) {
				switch (BuildingQueueItem.this.type) {
					case 1 :
						GameActivity.instance.showLoading();
						app.game.client.image.request.legacy.Packet5048 heartbeatPacket = (app.game.client.image.request.legacy.Packet5048) GameSession.INSTANCE
								.createTask(5048);
						heartbeatPacket.lastHeartbeat = ServerConfig.cityId;
						GameSession.INSTANCE.sendIdsWithFlag(false, BuildingQueueItem.this,
								5048);
						break;
					case 0 :
					case 2 :
						GameActivity.instance.showLoading();
						Packet5047 endTimePacket = (Packet5047) GameSession.INSTANCE
								.createTask(5047);
						endTimePacket.endTime = BuildingQueueItem.this.getEndTime();
						GameSession.INSTANCE.sendIdsWithFlag(false, BuildingQueueItem.this,
								5047);
						break;

				}

				return;
			} else {
				// With the flag set, the speed-up is handed off: the building requests it for
				// types 0 and 2, and a TechCancelAction requests resources for type 1.
				switch (BuildingQueueItem.this.type) {
					case 0 :
					case 2 :
						BuildingQueueItem.this.cityBuilding.requestSpeedUp();
						break;
					case 1 :
						new TechCancelAction(null, buildingInfo).requestResources();
						break;
				}
				return;
			}
		}
	}

	/**
	 * Receives removal, deselection and refresh calls from the reply handlers below.
	 */
	public final BuildingQueueController owner;
	public final int type;
	/**
	 * Built on the first getView call; refreshView reads it without a null check, so getView must
	 * run first.
	 */
	public QueueItemViewHolder cachedView;
	public final ItemClickHandler clickHandler;
	public Building cityBuilding;
	/**
	 * Each method reads only the one of cityBuilding and buildingInfo that matches type, so only
	 * that field needs to be set.
	 */
	public QueueItem buildingInfo;
	/**
	 * Format string for the level shown after the name in getTitle.
	 */
	public final String textFormat;

	public BuildingQueueItem(int type, BuildingQueueController controller) {
		this.type = type;
		this.textFormat = (GameActivity.instance).getString(R.string.S10701);
		this.owner = controller;
		this.clickHandler = new ItemClickHandler();
	}

	/**
	 * Also the key under which the owner stores this entry in itemMap; unknown types give 0.
	 */
	public long getEndTime() {
		switch (this.type) {
			case 0 :
			case 2 :
				return this.cityBuilding.model.timestamp;
			case 1 :
				return this.buildingInfo.time;
			default :
				return 0L;
		}
	}

	/**
	 * The level shown is id + 1 for type 1 and stateCode + 1 for type 0, but stateCode - 1 for
	 * type 2: a stateCode of 4 shows 5 for type 0 and 3 for type 2. Unknown types give an empty
	 * title.
	 */
	public String getTitle() {
		String title = "";
		if (this.type == 1) {
			title = this.buildingInfo.name + " "
					+ String.format(this.textFormat, this.buildingInfo.id + 1);
		} else if (this.type == 0) {
			title = this.cityBuilding.model.nameText + " "
					+ String.format(this.textFormat, this.cityBuilding.model.stateCode + 1);
		} else if (this.type == 2) {
			title = this.cityBuilding.model.nameText + " "
					+ String.format(this.textFormat, this.cityBuilding.model.stateCode - 1);
		}

		return title;
	}

	/**
	 * 1000 is subtracted only when the stored value exceeds 1000: 1500 gives 500, while 800 stays
	 * 800 and 0 stays 0. Unknown types give 0.
	 */
	public long getRemainTime() {
		long remain = 0L;
		if (this.type == 1) {
			remain = this.buildingInfo.duration;
			if (remain > 1000L) {
				remain -= 1000L;
			}
		} else if (this.type == 0) {
			remain = this.cityBuilding.model.expireTime;
			if (remain > 1000L) {
				remain -= 1000L;
			}
		} else if (this.type == 2) {
			remain = this.cityBuilding.model.expireTime;
			if (remain > 1000L) {
				remain -= 1000L;
			}
		}

		return remain;
	}

	/**
	 * Inflates the row and looks up its child views once, wires the button to clickHandler and
	 * fills the row with refreshView; later calls return the same holder whatever context is
	 * passed.
	 */
	public QueueItemViewHolder getView(Context context) {
		if (this.cachedView == null) {
			this.cachedView = new QueueItemViewHolder();
			this.cachedView.rootView = View.inflate(context,
					R.layout.city_building_list_item, null);
			this.cachedView.iconView = (ImageView) this.cachedView.rootView
					.findViewById(R.id.item_icon);
			this.cachedView.helpIconView = (ImageView) this.cachedView.rootView
					.findViewById(R.id.item_help_icon);
			this.cachedView.progressBar = (CityCountdownProgressBar) this.cachedView.rootView
					.findViewById(R.id.item_progress);
			this.cachedView.actionButton = (Button) this.cachedView.rootView
					.findViewById(R.id.item_button);
			this.cachedView.nameView = (TextView) this.cachedView.rootView
					.findViewById(R.id.item_name);
			this.cachedView.remainTimeView = (TextView) this.cachedView.rootView
					.findViewById(R.id.item_remaintime);
			this.cachedView.actionButton.setOnClickListener(this.clickHandler);
			this.refreshView();
		}

		return this.cachedView;
	}

	/**
	 * True when the flag of the backing data is non-zero; unknown types return true.
	 */
	public boolean canSpeedUp() {
		boolean result = false;

		switch (this.type) {
			case 0 :
			case 2 :
				if (this.cityBuilding.model.flagByte != 0) {
					result = true;
				}
				return result;
			case 1 :
				if (this.buildingInfo.flag != 0) {
					result = true;
				}
				return result;
			default :
				return true;
		}
	}

	public void refreshView() {
		ImageView iconView = this.cachedView.iconView;
		// Type 1 icons are looked up by the queue item's level; types 0 and 2 by a key of b plus
		// typeId, so typeId 12 gives b12.
		if (type == 1) {
			ImageLoader.displayImageById(buildingInfo.level, 25, iconView);
		} else if (type == 0) {
			int buildingId = this.cityBuilding.model.typeId;
			ImageLoader.displayImage(
					TextHelper.newBuilder("b").append(buildingId).toString(),
					9, iconView);
		} else if (type == 2) {
			int buildingId = this.cityBuilding.model.typeId;
			ImageLoader.displayImage(
					TextHelper.newBuilder("b").append(buildingId).toString(),
					9, iconView);
		}
		long remainTime = getRemainTime();

		boolean showHelpIcon = false;
		ImageView helpIconView = this.cachedView.helpIconView;
		// The help icon shows only when the flag is set but not 2: flag 0 fails canSpeedUp, flag 2
		// counts as helped, and an unknown type keeps helped true, so all three hide it.
		if (this.canSpeedUp()) {
			boolean helped = true;
			if (this.type == 1) {
				helped = this.buildingInfo.flag == 2;
			} else if (this.type == 0) {
				helped = this.cityBuilding.model.flagByte == 2;
			} else if (this.type == 2) {
				helped = this.cityBuilding.model.flagByte == 2;
			}

			showHelpIcon = !helped;
		}

		helpIconView.setVisibility(!showHelpIcon ? View.GONE : View.VISIBLE);
		long endTime = 0;
		CityCountdownProgressBar progressBar = this.cachedView.progressBar;
		if (this.type == 1) {
			endTime = this.buildingInfo.endTime;
		} else if (this.type == 0) {
			endTime = this.cityBuilding.model.lastSeen;
		} else if (this.type == 2) {
			endTime = this.cityBuilding.model.lastSeen;
		}
		// A non-positive end time skips the whole progress bar update, leaving the bar as last
		// drawn.
		if (endTime > 0L) {
			// Progress is the end time minus what remains: an end time of 600000 with 240000 left
			// gives 360000, which is also written to duration.
			long progress = endTime - remainTime;
			progressBar.duration = progress;
			long delta;
			// a large jump since the last update is animated in steps of at least 100
			if (progressBar.startTime > 0L
					&& (delta = progress - progressBar.progress) > 60000L) {
				// A gap of 120000 gives step 12000. progress is left alone here, so the bar
				// animates from its old value.
				progressBar.finishing = true;
				int step = (int) (delta / 10L);
				progressBar.speed = step;
				progressBar.speed = step <= 100 ? 100 : step;
			} else {
				// Also taken on the first pass, while startTime is still 0, and for any jump of
				// 60000 or less, so these set the bar without animation.
				progressBar.progress = progress;
			}
			// Once stored, this positive value lets the next refresh animate a large jump.
			progressBar.startTime = endTime;
			if (endTime <= 0L) {
				progressBar.dstRect.right = 0;
			}
			progressBar.dstRect.bottom = progressBar.getHeight();
			progressBar.invalidate();
		}
		// setText is skipped when the title is unchanged, which avoids resetting the view on every
		// tick.
		if (!this.cachedView.nameView.getText().toString()
				.equals(this.getTitle())) {
			this.cachedView.nameView.setText(this.getTitle());
		}
		this.cachedView.remainTimeView.setText(UiUtils.formatHms(remainTime));
		if (this.type == 0) {
			progressBar.setColor(1);
		} else if (this.type == 1) {
			progressBar.setColor(3);
		} else if (this.type == 2) {
			progressBar.setColor(0);
		}
		// Button state follows the click handler's branches: 0 at 300000 or less, otherwise 2 when
		// the flag allows a speed-up and 1 when it does not.
		if (remainTime <= 300000 ) {
			cachedView.setState(0);
		} else {
			cachedView.setState(this.canSpeedUp() ? 2 : 1);
		}
	}

	/**
	 * Flag 2 keeps canSpeedUp true but hides the help icon on the next refreshView.
	 */
	public void markHelped() {
		switch (this.type) {
			case 0 :
			case 2 :
				this.cityBuilding.model.flagByte = 2;
				break;
			case 1 :
				this.buildingInfo.flag = 2;
		}

	}

	/**
	 * Writes the same field getRemainTime reads, before its 1000 adjustment.
	 */
	public final void setRemainTime(long time) {
		switch (this.type) {
			case 0 :
			case 2 :
				this.cityBuilding.model.expireTime = time;
				break;
			case 1 :
				this.buildingInfo.duration = time;
		}

	}

	public void onTaskComplete(RequestTask networkTask) {
		// Error codes -10 and -1 are handled first and return; any other code, including 2, falls
		// through to the per-request cases below.
		switch (networkTask.errorCode) {
			case -10 : {
				GameUiUtils.showMessageDialogRes(R.string.nv01s117, null);
				(GameActivity.instance).hideLoading();
				return;
			}
			case -1 : {
				GameSession session;
				// A -1 reply to the completion request is followed by 17007 for this building's
				// state, keeping the loading indicator up until that reply arrives.
				if (networkTask.protocolId == 17013) {
					session = GameSession.INSTANCE;
					PlayerStatePacket stateResp = (PlayerStatePacket) session
							.createTask(17007);
					stateResp.applyActorInfo(cityBuilding.model);
					session.sendIdsWithFlag(false, this, 17007);
				} else {
					BattleHud.getInstance().toast.show(networkTask.errorMessage);
					(GameActivity.instance).hideLoading();
				}
				return;
			}
		}
		GameSession session;
		switch (networkTask.protocolId) {
			case 17013 :
				// Completion succeeded: the remaining time is zeroed, the building is flagged and
				// asked to upgrade, and the entry is removed from the owner before the success
				// toast.
				cityBuilding.model.expireTime = 0L;
				cityBuilding.cancelRequested = true;
				(cityBuilding).requestUpgrade();
				owner.removeItem(this);
				owner.refreshView();
				(GameActivity.instance).hideLoading();
				BattleHud.getInstance().toast.show(R.string.nv01s609);
				break;
			case 17007 : {
				PlayerStatePacket playerStatePacket = (PlayerStatePacket) networkTask;
				// A rating of 0 finishes the same way as a successful 17013, without the toast;
				// otherwise the error message stored on the 17013 request object is shown.
				if (playerStatePacket.rating == 0) {
					cityBuilding.model.expireTime = 0L;
					cityBuilding.cancelRequested = true;
					(cityBuilding).requestUpgrade();
					owner.removeItem(this);
					owner.refreshView();
					(GameActivity.instance).hideLoading();
				} else {
					session = GameSession.INSTANCE;
					RequestTask completePacket = (game.net.packet.TimePacket) session
							.createTask(17013);
					BattleHud.getInstance().toast
							.show(completePacket.errorMessage);
					(GameActivity.instance).hideLoading();
				}
				break;
			}
			case 5048 : {
				// Error code 2 on 5048 or 5047 opens an alert dialog and stops; otherwise loading
				// stays up until the follow-up 1005 reply hides it.
				if (networkTask.errorCode == 2) {
					GameAlertManager.show(GameActivity.instance, new AlertDialogView(GameActivity.instance));
					(GameActivity.instance).hideLoading();
				} else {
					session = GameSession.INSTANCE;
					// The 4001 reply reaches the default case and does nothing; only the 1005
					// reply refreshes the row and hides loading.
					session.sendIdsWithFlag(false, this, 4001, 1005);
				}
				break;
			}
			case 5047 : {
				if (networkTask.errorCode == 2) {
					GameAlertManager.show(GameActivity.instance, new AlertDialogView(GameActivity.instance));
					(GameActivity.instance).hideLoading();
				} else {
					// Flag 1 lets canSpeedUp return true, so the next refresh shows the help icon
					// and, above the 300000 threshold, button state 2.
					cityBuilding.model.flagByte = 1;
					session = GameSession.INSTANCE;
					session.sendIdsWithFlag(false, this, 1005);
				}
				break;
			}
			case 4008 :
				// Unlike 17013, the entry is only deselected, so it stays in the owner's list and
				// map with zero duration.
				this.buildingInfo.duration = 0;
				this.owner.deselectItem(this);
				this.owner.refreshView();
				(GameActivity.instance).hideLoading();
				BattleHud.getInstance().toast.show(R.string.nv01s609);
				break;

			case 1005 :
				this.owner.updateTitle();
				this.owner.refreshView();
				(GameActivity.instance).hideLoading();
				break;
			default :

				break;
		}
	}
}
