/*
 * Shows the server time and server name in a text view and, as the observer in SlowTimer slot 21,
 * runs once-per-second bookkeeping on cached session data. Server time is held as a synced value
 * plus the local time passed since syncMillis, and it is resynced from the player data when
 * request 1 succeeds. Each tick counts down cached timers, sends requests when they run out, and
 * opens the check-code or gift window only when no other window, alert, guide or loading is
 * showing. The constructor fixes bonus from the server date, and update compares it with a
 * download status and the hour to choose restart dialogs.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.game.client.image.request.activity.TimedEffect;
import app.net.game.BonusInfo;
import app.net.game.BonusItem;
import app.net.game.DownloadAddMessage;
import app.net.game.ResourceInfo;
import app.net.game.ResourceTableMessage;
import app.game.client.image.request.troop.DeserterListInfo;
import app.game.client.data.request.headquarters.DeserterRecord;
import app.game.client.image.request.troop.HeadquartersInfo;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.game.client.image.request.basic.PlayerInfo;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.TorvaNorRankItem;
import app.protocol.cell.TrackerState;
import app.net.alliance.ArmyInfo;
import app.ui.util2.UiUtils;
import app.guide.GuideView;
import timer.SlowTimer;
import app.alert.GameAlertManager;
import app.checkcode.CheckCodePage;
import app.gift.ui.TriggerGiftListPage;
import app.battle.hud.BattleHud;
import app.ui.window.TabWindow;

import java.util.Calendar;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

/**
 * 服务器时间显示条
 */
public class ServerTimeView implements Observer, RequestCallback {
	/**
	 * When this is non-null, currentServerTime uses this object's sync point; otherwise it falls
	 * back to the player data's serverTime and localSyncTime.
	 */
	public static ServerTimeView	instance;

	/** 最近一次与服务器同步时间 */
	public long							serverTime;
	/** 同步时的本地时间 System.currentTimeMillis() */
	public long							syncMillis	= 0;
	/**
	 * Format string taken from resources; refreshText fills it with ServerConfig.gateway through
	 * String.format.
	 */
	public final String					serverLabel;
	public TextView						timeView;
	public boolean					visible;
	/**
	 * Becomes 60 in the constructor for a Friday, Saturday or Sunday in Shanghai time, or for a
	 * configured special day; otherwise it stays 0. update only tests whether it is above 0.
	 */
	public int								bonus		= 0;

	public int							month;
	public int							day;
	public int							weekday;

	/**
	 * Stays -1 until update first acts on the download status, then holds 0, 2 or 3. This makes
	 * each request or dialog fire once per change instead of every second.
	 */
	public byte					statusCode	= -1;							/* 命令状态 */
	
	/** 每秒加一, 超过30后发送一次请求, -1为已发送 */
	public int countdown = 0;

	/** 倒计时, 结束后打开验证页面 */
	public long countdownMillis = -999999;

	public ServerTimeView(TextView timeView, Context context) {
		this.timeView = timeView;
		serverLabel = context.getString(R.string.current_server);
		GameSession session = GameSession.INSTANCE;
		PlayerInfo playerInfo = (PlayerInfo) session.getData(1);
		playerInfo.listener = this;

		// Only a positive server time is taken as a sync point; otherwise serverTime and
		// syncMillis stay 0.
		if (playerInfo.serverTime > 0) {
			serverTime = playerInfo.serverTime;
			syncMillis = System.currentTimeMillis();
		}
		
		bonus = 0;

		TorvaNorConfig config = (TorvaNorConfig) session.getData(6);

		// The date is read in Asia/Shanghai whatever the device zone, and MONTH is zero-based,
		// hence the +1. Example: a server time that falls on a Saturday in Shanghai gives weekday
		// SATURDAY, so bonus becomes 60.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date date = new Date(playerInfo.serverTime);
		c.setTime(date);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DATE);
		weekday = c.get(Calendar.DAY_OF_WEEK);
		if (weekday == Calendar.FRIDAY || weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY) {
			bonus = 60;
		}

		// The loop reads the first specialDayCount entries and stops at the first month and day
		// equal to today's, which also sets bonus to 60.
		if (config.specialDayCount > 0) {
			for (int i = 0; i < config.specialDayCount; ++i) {
				TorvaNorConfig.SpecialDay specialDay = config.specialDays.get(i);
				if (month == specialDay.month && day == specialDay.day) {
					bonus = 60;
					break;
				}
			}
		}

		// Slot 21 replaces any observer already there. visible starts false, so setVisible(false)
		// returns early and leaves the text view's own visibility untouched.
		SlowTimer.getInstance().registerObserver(21, this);
		setVisible(false);
	}


	/** 获取同步后的服务器时间 */
	public static long currentServerTime() {
		// Adds the local wall-clock time passed since the sync to the synced value. Example:
		// serverTime 1,000,000 synced at local 5,000 and read at local 8,000 gives 1,003,000.
		// Moving the device clock shifts the result by the same amount.
		if (instance != null) {
			return instance.serverTime + (System.currentTimeMillis() - instance.syncMillis);
		} else {
			GameSession session = GameSession.INSTANCE;
			PlayerInfo playerInfo = (PlayerInfo) session.getData(1);
			return playerInfo.serverTime + (System.currentTimeMillis() - playerInfo.localSyncTime);
		}
	}


	public void setActive(boolean show) {
		setVisible(show);
	}

	public void setVisible(boolean show) {

		// Returns early when the value is unchanged. Hiding uses INVISIBLE, so the text view keeps
		// its layout space.
		if (visible == show) {
			return;
		}

		visible = show;
		if (visible) {
			timeView.setVisibility(View.VISIBLE);
		} else {
			timeView.setVisibility(View.INVISIBLE);
		}

	}


	@Override
	public void onTaskComplete(RequestTask task) {
		// Only two successful replies act here: protocol 1 resyncs the time from the player data,
		// and 5001 sets the juntuanIcon group in BattleHud. Any other id or errorCode is ignored.
		int id = task.protocolId;
		if (id == 1 && task.errorCode == 1) {
			syncFromTimer();
		} else if (id == 5001) {

			if (task.errorCode == 1) {
				if (BattleHud.getInstance().juntuanIcon != null) {
					TorvaNorInfo info = (TorvaNorInfo) task;
					byte status;
					long remainMillis;
					// When info.status is 1, the state and remaining time come from the first rank
					// item; otherwise they come from the info itself. update reads them the same
					// way.
					if (info.status == 1) {
						TorvaNorRankItem item = info.items.get(0);
						status = item.warState;
						remainMillis = item.remainMillis;
					} else {
						status = info.status;
						remainMillis = info.remainMillis;
					}
					// Status 0 or 1 sets an icon and shows the group. Status 2 shows it only when
					// the remaining time is within one day of 86,400,000 ms, so a remaining
					// 90,000,000 hides it. Status 3 or -1 hides it. juntuanVisibility records the
					// intended state even when the scene type is not 0 or 1 and the layout is left
					// alone.
					if (status != -1) {
						if (status == 0) {
							BattleHud.getInstance().juntuanIcon.setImageResource(R.drawable.juntuanzhan1);
							if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
								BattleHud.getInstance().juntuanLayout.setVisibility(View.VISIBLE);
							}
							BattleHud.getInstance().juntuanVisibility = View.VISIBLE;
						} else if (status == 1) {
							BattleHud.getInstance().juntuanIcon.setImageResource(R.drawable.juntuanzhan2);
							if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
								BattleHud.getInstance().juntuanLayout.setVisibility(View.VISIBLE);
							}
							BattleHud.getInstance().juntuanVisibility = View.VISIBLE;
						} else if (status == 2) {
							BattleHud.getInstance().juntuanIcon.setImageResource(R.drawable.juntuanzhan2);
							if (Math.abs(remainMillis) > 86400000L) {
								BattleHud.getInstance().juntuanLayout.setVisibility(View.GONE);
								BattleHud.getInstance().juntuanVisibility = View.GONE;
							} else {
								if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
									BattleHud.getInstance().juntuanLayout.setVisibility(View.VISIBLE);
								}
								BattleHud.getInstance().juntuanVisibility = View.VISIBLE;
							}
						} else if (status == 3) {
							BattleHud.getInstance().juntuanLayout.setVisibility(View.GONE);
							BattleHud.getInstance().juntuanVisibility = View.GONE;
						}
					} else {
						BattleHud.getInstance().juntuanLayout.setVisibility(View.GONE);
						BattleHud.getInstance().juntuanVisibility = View.GONE;
					}
				}

			}
		}


	}


	/** 从玩家数据同步服务器时间 */
	public void syncFromTimer() {
		GameSession session = GameSession.INSTANCE;
		PlayerInfo playerInfo = (PlayerInfo) session.getData(1);
		
		// A missing player record or a non-positive time leaves the previous sync point and the
		// text as they are.
		if (playerInfo != null && playerInfo.serverTime > 0) {
			serverTime = playerInfo.serverTime;
			syncMillis = System.currentTimeMillis();
			refreshText();
		}
	}


	public final void refreshText() {
		// A null formatted time leaves the text unchanged.
		String currentTime = UiUtils.formatDateTime(currentServerTime());
		if (currentTime != null) {
			String serverText = String.format(serverLabel, ServerConfig.gateway);
			timeView.setText(currentTime + "   " + serverText);
		}
	}


	@Override
	public void update(Observable observable, Object data) {
		// Runs on each SlowTimer tick, roughly once a second. The text refreshes only while shown,
		// but every step below runs either way.
		if (timeView.getVisibility() == View.VISIBLE) {
			refreshText();
		}

		GameSession session = GameSession.INSTANCE;

		// Reads the same 5001 status as onTaskComplete, then lowers the cached remaining time by
		// 1000 ms. The cache therefore counts down between requests.
		if (BattleHud.getInstance().juntuanIcon != null && BattleHud.getInstance().juntuanVisibility == View.VISIBLE) {
			long endTime;
			byte status;
			long remainMillis;
			TorvaNorInfo groupInfo = (TorvaNorInfo) session.getData(5001);
			if (groupInfo.status == 1) {
				TorvaNorRankItem item = groupInfo.items.get(0);
				endTime = item.endTime;
				status = item.warState;
				remainMillis = item.remainMillis;

				item.remainMillis -= 1000;
			} else {
				status = groupInfo.status;
				remainMillis = groupInfo.remainMillis;
				endTime = groupInfo.endTime;

				groupInfo.remainMillis -= 1000;
			}
			// Status 3 or -1 hides the group. Status 2 hides it when the absolute remaining time
			// exceeds 86,399,000 ms; for example, 86,399,500 gives 500 < 1000. Otherwise 5001 is
			// requested again once the server time reaches endTime within the same second or
			// within 1 s.
			if (status == 3 || status == -1) {
				BattleHud.getInstance().juntuanLayout.setVisibility(View.GONE);
				BattleHud.getInstance().juntuanVisibility = View.GONE;
			} else if (status == 2 && 86400000L - Math.abs(remainMillis) < 1000) {
				BattleHud.getInstance().juntuanLayout.setVisibility(View.GONE);
				BattleHud.getInstance().juntuanVisibility = View.GONE;
			} else if (endTime / 1000 == currentServerTime() / 1000 || Math.abs(endTime - currentServerTime()) < 1000) {
				session.sendRequest(false, this, 5001);
			}
		}

		// Only the first bonus item is checked. A type 1, status 0 item with a non-zero deadline
		// sends 1024 once the server time passes the deadline. processing is set first, so later
		// ticks skip it.
		BonusInfo bonusInfo = (BonusInfo) session.getData(1024);
		if (!bonusInfo.processing && bonusInfo.count > 0) {
			BonusItem item = bonusInfo.items.get(0);
			if (item.type == 1) {
				if (item.status == 0) {
					if (item.deadline != 0 && currentServerTime() >= item.deadline) {
						bonusInfo.processing = true;
						session.sendRequest(false, this, 1024);
					}
				}
			}
		}

		// Counts ticks, then sends packet 1030 once and parks at -1. Starting from 0, the send
		// happens on the 31st tick.
		if (countdown != -1) {
			countdown++;
			if (countdown > 30) {
				countdown = -1;
				session.sendPacket(null, 1030);
			}
		}

		// While positive, the countdown drops 1000 ms per tick and is written into whichever
		// online timer layouts are visible.
		if (countdownMillis > 0) {
			countdownMillis -= 1000;
			BattleHud hud = BattleHud.getInstance();
			if (hud.onlineTime != null && hud.onlineLayout.getVisibility() == View.VISIBLE) {
				hud.onlineTime.setText(UiUtils.formatDurationShort(countdownMillis));
			}
			if (hud.onlineTime2 != null && hud.onlineLayout2.getVisibility() == View.VISIBLE) {
				hud.onlineTime2.setText(UiUtils.formatDurationShort(countdownMillis));
			}

		} else if (countdownMillis != -999999) {
			// At zero or below, but not at the starting value -999999, the check-code page opens
			// only in scene types 0 to 2 with nothing else showing. Setting -1 makes it open once.
			// The window manager is then disabled and both online layouts are hidden.
			if (GameActivity.instance.getCurrentScene().getType() == 0
					|| GameActivity.instance.getCurrentScene().getType() == 1
					|| GameActivity.instance.getCurrentScene().getType() == 2) {
				if (!GameActivity.instance.windowManager.hasWindow && !GameAlertManager.isShowing
						&& !GuideView.guideShowing && !GameActivity.instance.isLoading) {
					if (countdownMillis != -1) {
						countdownMillis = -1;
						CheckCodePage page = new CheckCodePage(GameActivity.instance, null);
						GameActivity.instance.windowManager.enabled = false;
						GameActivity.instance.windowManager.openWindow(page);
						BattleHud.getInstance().onlineLayout.setVisibility(View.GONE);
						BattleHud.getInstance().onlineVisibility = View.GONE;
						BattleHud.getInstance().onlineLayout2.setVisibility(View.GONE);
						BattleHud.getInstance().onlineVisibility2 = View.GONE;
					}

				}
			}
		}

		// Every positive gift sortKey drops 1000 ms per tick, and the first entry's value is shown
		// as remaining time. When that value reaches 0 or below, the static resourcesLoaded flag
		// stops this block and 1035 is requested once, with BattleHud as the callback.
		ResourceTableMessage rtm = (ResourceTableMessage) session.getData(1035);
		//更新礼包
		if (rtm.resources != null && rtm.resources.size() > 0
				&& !ResourceTableMessage.resourcesLoaded) {
			for (int i = 0; i < rtm.resources.size(); i++) {
				// Entries are taken by position in the map's value order, so index 0 below is the
				// same first entry.
				ResourceInfo info = (ResourceInfo) rtm.resources.values().toArray()[i];
				if (info.sortKey > 0) {
					info.sortKey -= 1000;
				}
			}

			long firstRemaining = ((ResourceInfo) rtm.resources.values().toArray()[0]).sortKey;
			if (firstRemaining > 0) {
				BattleHud.getInstance().giftText.setText(UiUtils.formatDurationShort(firstRemaining));
			} else {
				ResourceTableMessage.resourcesLoaded = true;
				session.sendRequest(false, BattleHud.getInstance(), 1035);
			}
		}
		// When giftRedShown is set and indexOfFirstEntry finds an entry, the trigger-gift window
		// opens on that tab under the same scene and nothing-showing checks as the check-code
		// page. The flag is then cleared so it opens once.
		if (BattleHud.getInstance().giftRedShown) {
			int resourceId = rtm.indexOfFirstEntry();
			if (resourceId > -1) {
				if (GameActivity.instance.getCurrentScene().getType() == 0
						|| GameActivity.instance.getCurrentScene().getType() == 1
						|| GameActivity.instance.getCurrentScene().getType() == 2) {
					if (!GameActivity.instance.windowManager.hasWindow && !GameAlertManager.isShowing
							&& !GuideView.guideShowing && !GameActivity.instance.isLoading) {
						TabWindow triggerGiftListPage = new TriggerGiftListPage(null);
						triggerGiftListPage.selectTab(resourceId);
						GameActivity.instance.windowManager.openWindow(triggerGiftListPage);
						BattleHud.getInstance().giftRedShown = false;
					}
				}
			}
		}


		HeadquartersInfo headquartersInfo = ((HeadquartersInfo) session.getData(3008));
		DeserterListInfo deserterListInfo = (DeserterListInfo) session.getData(3010);
		// Each army's remaining time drops 1000 ms, and the list is cleared with activeCount 0
		// only when all of them have reached 0 or below. Example: 500 and 3,000 become -500 and
		// 2,000, so one counts and nothing is cleared.
		if (headquartersInfo.armies != null && headquartersInfo.armies.size() > 0) {
			int removeIndex = 0;
			for (int i = 0; i < headquartersInfo.armies.size(); i++) {
				ArmyInfo info = headquartersInfo.armies.get(i);
				headquartersInfo.armies.get(i).remainMillis -= 1000;
				if (info.remainMillis <= 0) {
					removeIndex += 1;
				}
			}

			if (removeIndex == headquartersInfo.armies.size()) {
				headquartersInfo.activeCount = 0;
				headquartersInfo.armies.clear();
			}
		}

		// Deserter records count down the same way. If the expired count equals activeCount,
		// everything is cleared. Otherwise, when every loaded record has expired, page 1 is
		// requested again through 3010 if maxPages exceeds 1, or else activeCount becomes 0.
		if (deserterListInfo.records != null && deserterListInfo.records.size() > 0) {
			int removeIndex = 0;
			for (int i = 0; i < deserterListInfo.records.size(); i++) {
				DeserterRecord info = deserterListInfo.records.get(i);
				deserterListInfo.records.get(i).remainMillis -= 1000;
				if (info.remainMillis <= 0) {
					removeIndex += 1;
				}
			}

			if (removeIndex == deserterListInfo.activeCount) {
				deserterListInfo.activeCount = 0;
				deserterListInfo.records.clear();
			} else if (removeIndex == deserterListInfo.records.size()) {
				deserterListInfo.records.clear();
				if (deserterListInfo.maxPages > 1) {
					deserterListInfo.pendingPage = 1;
					session.sendRequest(false, this, 3010);
				} else {
					deserterListInfo.activeCount = 0;
				}
			}
		}

		// Tip
		TimedEffect countDownNotice = (TimedEffect) session.getData(22029);
		// The tip countdown only runs after a successful load (errorCode 1). At 0 or below it
		// hides the tip once and parks at -1.
		if (countDownNotice.errorCode == 1) {
			if (countDownNotice.remaining <= 0) {
				if (countDownNotice.remaining != -1) {
					countDownNotice.remaining = -1;
					BattleHud.getInstance().tipLayout.setVisibility(View.GONE);
					BattleHud.getInstance().tipVisibility = View.GONE;
				}
			} else {
				countDownNotice.remaining -= 1000;
			}
		}

		// rank activity
		TrackerState trackerState = (TrackerState) session.getData(21008);
		// The rank timer shows elapsed minus now only while the server time lies between endTime
		// and elapsed. The layout is shown only in scene types 0 or 1, while rankVisibility
		// records the intent; a remaining time of exactly 0 hides it.
		if (trackerState.errorCode == 1) {
			if (trackerState.endTime <= currentServerTime() && trackerState.elapsed >= currentServerTime()) {
				BattleHud hud = BattleHud.getInstance();
				long rankRemaining = trackerState.elapsed - currentServerTime();
				if (rankRemaining > 0) {
					if (hud.rankVisibility != View.VISIBLE) {
						hud.rankVisibility = View.VISIBLE;
						if (GameActivity.instance.getCurrentScene().getType() == 0 || GameActivity.instance.getCurrentScene().getType() == 1) {
							hud.rankLayout.setVisibility(View.VISIBLE);
						}
					}
					hud.rankTime.setText(UiUtils.formatDurationShort(rankRemaining));
				} else {
					hud.rankVisibility = View.GONE;
					hud.rankLayout.setVisibility(View.GONE);
				}
			} else {
				if (BattleHud.getInstance().rankVisibility != View.GONE) {
					BattleHud.getInstance().rankVisibility = View.GONE;
					BattleHud.getInstance().rankLayout.setVisibility(View.GONE);
				}
			}
		}

		// statusB from the download message and the Shanghai hour and minute choose one of three
		// actions below. statusCode keeps each one from repeating every second.
		final DownloadAddMessage downloadAddMessage = (DownloadAddMessage) session.getData(1001);
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		Date d = new Date(currentServerTime());
		c.setTime(d);

		int hours = c.get(Calendar.HOUR_OF_DAY);
		int minuter = c.get(Calendar.MINUTE);

		// statusB of 18 or more, or 0 or less, takes this branch, but only 0 acts. It sends 1002
		// once, and the reply shows a dialog whose button restarts the game.
		if (downloadAddMessage.statusB >= 18 || downloadAddMessage.statusB <= 0) {
			if (downloadAddMessage.statusB == 0) {
				if (statusCode != 0) {
					statusCode = 0;
					session.sendRequest(true, new RequestCallback() {
						View.OnClickListener	listener;


						{
							listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									GameActivity.instance.restartGame();
								}
							};
						}


						@Override
						public void onTaskComplete(RequestTask task) {
							GameUiUtils.showCancelableMessageDialogRes(R.string.nv01s822, listener, false);
						}
					}, 1002);
				}

			}
		} else {
			// With bonus, the minutes 20:55 to 20:59 show a notice once as statusCode 2, unless
			// statusCode is already 0; other minutes of hour 20 do nothing. Outside hour 20, 1002
			// is sent once and followed by the restart dialog.
			if (bonus > 0) {
				if (hours == 20) {
					if (minuter >= 55) {
						if (statusCode != 2 && statusCode != 0) {
							statusCode = 2;
							GameUiUtils.showMessageDialogRes(R.string.nv01s832, null);
						}
					}
				} else {
					if (statusCode != 0) {
						statusCode = 0;
						session.sendRequest(true, new RequestCallback() {
							View.OnClickListener	listener;


							{
								listener = new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										GameActivity.instance.restartGame();
									}
								};
							}


							@Override
							public void onTaskComplete(RequestTask task) {
								GameUiUtils.showCancelableMessageDialogRes(R.string.nv01s829, listener, false);
							}
						}, 1002);
					}

				}

			} else {
				// Without bonus, 1002 is sent once with the restart dialog unless statusCode is
				// already 3 or 1.
				if (statusCode != 3 && statusCode != 1) {
					statusCode = 3;
					session.sendRequest(true, new RequestCallback() {

						View.OnClickListener	listener;


						{
							listener = new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									GameActivity.instance.restartGame();
								}
							};
						}


						@Override
						public void onTaskComplete(RequestTask task) {
							GameUiUtils.showCancelableMessageDialogRes(R.string.nv01s829, listener, false);
						}
					}, 1002);
				}

			}

		}
	}
}
