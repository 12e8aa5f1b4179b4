/*
 * Shows the invitation activity page: entering another player's invite code, getting and copying
 * the player's own code, and claiming rewards from a list of invite activities. All state comes
 * from the session's protocol 22019 object, held as inviteData, which every adapter reads and
 * onTaskComplete changes. Button clicks send requests 22020, 22021 or 22022 through GameSession
 * with this page as callback, and onTaskComplete then shows a RewardAlert and refreshes the views.
 * createTabView raises the tab's red dot and acquires actionList, while setTabSelected or a final
 * claim hides it and releases actionList. createContentView must run before any response arrives,
 * because onTaskComplete uses the views it creates.
 */
package activities.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.menu.RewardAlert;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.Packet22022;
import app.game.client.core.request.activity.GiftItemData;
import app.game.client.image.request.activity.Packet22020;
import app.game.client.image.request.activity.Packet22021;
import app.game.client.image.request.activity.Packet22019;
import app.game.client.core.request.activity.RewardData;
import app.game.client.image.request.game.PlayerInfo;
import ui.ServerTimeView;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

import java.util.ArrayList;
import java.util.Collections;

public class InviteRewardPage extends AbstractWindow implements RequestCallback {
	public InviteRewardPage(ActivityInfo2 inviteInfo, ActionListWindow actionList) {
		super(GameActivity.instance, null);
		this.inviteInfo = inviteInfo;
		this.setTitle(inviteInfo.title);
		// The page keeps this shared object rather than a copy of its fields, so changes made to
		// acceptState, activity states and activity order in onTaskComplete are seen by all
		// adapters and by later calls to createContentView.
		this.inviteData = (Packet22019) GameSession.INSTANCE
				.getProtocol(22019);
		this.actionList = actionList;
	}

	/**
	 * 输入的code
	 */
	public EditText inviteEdit;

	/**
	 * 获取奖励
	 */
	public Button getRewardButton;

	/**
	 * 礼包gridview
	 */
	public GridView rewardsGrid;

	/**
	 * Created only when the accept section is shown; otherwise it stays null along with
	 * inviteEdit, getRewardButton and rewardsGrid.
	 */
	public TreasureAdapter treasureAdapter;

	/**
	 * 自己的邀请码
	 */
	public EditText myInviteEdit;

	/**
	 * Serves two roles: while myInviteEdit is empty a click requests the player's code with 22021,
	 * and once it holds text a click copies it to the clipboard.
	 */
	public Button copyButton;

	/**
	 * 活动列表
	 */
	public ListView itemList;

	public ActivityListAdapter activityAdapter;

	/**
	 * 获取邀请码说明
	 */
	public TextView getCodeDesc;

	/**
	 * 邀请成功人数
	 */
	public TextView alreadyInvited;

	/**
	 * Its type field picks the red dot rule used in createTabView and setTabSelected: 0, 1 and 2
	 * are handled there, and 3 is driven by unclaimed activities.
	 */
	public ActivityInfo2 inviteInfo;

	public Packet22019 inviteData;

	public LinearLayout acceptLayout;

	/**
	 * Receives acquire when this page raises its red dot and release when the dot is cleared.
	 */
	public ActionListWindow actionList;

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void setTabSelected(boolean selected) {
		super.setTabSelected(selected);
		// Acts only when the tab becomes selected while its dot shows. Type 3 has no branch here,
		// so its dot can clear only through claims in onTaskComplete. Each branch writes the
		// marker that createTabView checks, so the dot stays hidden next time: type 1 saves the
		// day, type 0 puts 1 in messageCounts, and type 2 saves the day with inviteInfo.value.
		if (selected && isIconVisible()) {
			if (inviteInfo.type == 1) {
				setIconVisible(false);
				actionList.release();
				GameUiUtils.saveRedDotDay(activity, inviteInfo.activityId);
			} else if (inviteInfo.type == 0) {
				setIconVisible(false);
				actionList.release();
				ServerConfig.messageCounts.put(inviteInfo.activityId, 1);
			} else if (inviteInfo.type == 2) {
				setIconVisible(false);
				actionList.release();
				GameUiUtils.saveRedDotValue(activity, inviteInfo.activityId,
						inviteInfo.value);
			}
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// The loading indicator is hidden for every response before the protocol id is checked.
		activity.hideLoading();
		switch (task.protocolId) {
		case 22020:
			// 领取了邀请码奖励
			ArrayList<RewardItem> inviteRewards = new ArrayList<RewardItem>();
			// Builds the alert from the invite treasures, the same list that rewardsGrid shows,
			// marking each item as kind 4 with its type as a string and not clickable.
			for (int i = 0; i < inviteData.treasureCount; i++) {
				GiftItemData giftItem = inviteData.treasures.get(i);
				RewardItem rewardItem = new RewardItem();
				rewardItem.name = giftItem.name;
				rewardItem.count = giftItem.count;
				rewardItem.kind = 4;
				rewardItem.value = String.valueOf(giftItem.type);
				rewardItem.clickable = false;
				inviteRewards.add(rewardItem);
			}
			RewardAlert inviteAlert = new RewardAlert(activity, inviteRewards, (byte) 0);
			GameAlertManager.show(GameActivity.instance, inviteAlert);
			// Setting acceptState to 1 also makes createContentView hide the accept section if the
			// page is built again.
			inviteData.acceptState = 1;
			acceptLayout.setVisibility(View.GONE);
			break;
		case 22021:
			Packet22021 codeTask = (Packet22021) task;
			// Once filled, the code makes the next click on copyButton copy instead of request
			// again.
			myInviteEdit.setText(codeTask.code);
			copyButton.setText(R.string.copy);
			break;
		case 22022:
			// 领取了活动奖励
			Packet22022 rewardTask = (Packet22022) task;
			RewardData rewardActivity = null;
			// Looks up the claimed activity by id in the shared list. If no id matches, no alert
			// is shown and nothing changes.
			for (int i = 0; i < inviteData.activityCount; i++) {
				RewardData tempActivity = inviteData.activities.get(i);
				if (tempActivity.id == rewardTask.rewardId) {
					rewardActivity = tempActivity;
					break;
				}
			}
			if (rewardActivity != null) {
				ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();
				for (int i = 0; i < rewardActivity.itemCount; i++) {
					GiftItemData giftItem = rewardActivity.items.get(i);
					RewardItem rewardItem = new RewardItem();
					rewardItem.name = giftItem.name;
					rewardItem.count = giftItem.count;
					rewardItem.kind = 4;
					rewardItem.value = String.valueOf(giftItem.type);
					rewardItem.clickable = false;
					rewards.add(rewardItem);
				}
				RewardAlert reward = new RewardAlert(activity, rewards, (byte) 0);
				GameAlertManager.show(GameActivity.instance, reward);
				// Marks the claim locally, so getView shows the done icon and disables the button
				// for this activity.
				rewardActivity.state = 1;
				boolean foundNonReward = false;
				// The scan runs after the claim is marked. For example, with states 1, 1, 0 and
				// the third now claimed, no 0 remains and foundNonReward stays false.
				for (int i = 0; i < inviteData.activityCount; i++) {
					RewardData activityData = inviteData.activities.get(i);
					if (activityData.state == 0) {
						foundNonReward = true;
						break;
					}
				}
				// Reorders the shared list with the comparator defined by Packet22019. Rows
				// re-read their data by position in getView, so the refresh below draws them in
				// the new order.
				Collections.sort(inviteData.activities, inviteData.new ActivityComparator());
				// On a type 3 page, the red dot stays only while some activity is still unclaimed.
				// The hold on actionList is released once the last one is claimed.
				if (inviteInfo.type == 3 && isIconVisible()) {
					setIconVisible(foundNonReward);
					if (!foundNonReward) {
						actionList.release();
					}
				}
				activityAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public View createTabView(boolean selected) {
		// For each type, the dot is raised at most once here, with one acquire on actionList.
		View tabView = super.createTabView(selected);
		setRightIcon(inviteInfo.icon);
		// type 3: show the red dot while any activity reward is unclaimed
		if (inviteInfo.type == 3) {
			// Type 3 raises the dot when any activity has state 0, meaning unclaimed.
			for (int i = 0; i < inviteData.activityCount; i++) {
				RewardData activityData = inviteData.activities.get(i);
				if (activityData.state == 0) {
					setIconVisible(true);
					actionList.acquire();
					break;
				}
			}
		}
		if (inviteInfo.type == 1) {
			if (!GameUiUtils.isRedDotDayToday(activity, inviteInfo.activityId)) {
				setIconVisible(true);
				actionList.acquire();
			}
		} else if (inviteInfo.type == 2) {
			if (!GameUiUtils.isRedDotValueToday(activity, inviteInfo.activityId,
					inviteInfo.value)) {
				setIconVisible(true);
				actionList.acquire();
			}
		} else if (inviteInfo.type == 0) {
			// A value of -1 means no entry exists yet for this activity. setTabSelected stores 1,
			// so the dot shows only until the tab is first selected.
			int oldValue = ServerConfig.messageCounts.get(inviteInfo.activityId, -1);
			if (oldValue == -1) {
				setIconVisible(true);
				actionList.acquire();
			}
		}
		return tabView;
	}

	@Override
	public View createBottomView() {
		// This page has no bottom view.
		return null;
	}

	@Override
	public View createContentView() {
		View content = View.inflate(activity, R.layout.activity_invite_code,
				null);
		acceptLayout = (LinearLayout) content
				.findViewById(R.id.accept_the_invitation_layout);
		PlayerInfo playerInfo = (PlayerInfo) GameSession.INSTANCE
				.getProtocol(1017);
		// The time since registration is compared with 1000*60*60*24*7, which is 604,800,000 and
		// still fits in an int, giving seven days if both times are in milliseconds.
		long timeRegister = ServerTimeView.currentServerTime()
				- playerInfo.registerTime;
		// The accept section appears only for a player who has not accepted an invite and
		// registered less than seven days ago. Otherwise it is hidden and its view fields stay
		// null.
		if (inviteData.acceptState != 1
				&& timeRegister < (1000 * 60 * 60 * 24 * 7)) {
			inviteEdit = (EditText) content.findViewById(R.id.invite_edit);
			getRewardButton = (Button) content.findViewById(R.id.get_reward);
			rewardsGrid = (GridView) content
					.findViewById(R.id.invitation_rewards);
			treasureAdapter = new TreasureAdapter();
			rewardsGrid.setAdapter(treasureAdapter);
			getRewardButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty code only shows a toast, and no request is sent.
					if (TextUtils.isEmpty(inviteEdit.getText())) {
						BattleHud.getInstance().toast.show(R.string.nv01s754);
					} else {
						activity.showLoading();
						GameSession session = GameSession.INSTANCE;
						// The request is the session's shared protocol object, so the code must be
						// set on it before requestData sends it.
						Packet22020 request = (Packet22020) session
								.getProtocol(22020);
						request.code = inviteEdit.getText().toString();
						session.requestData(InviteRewardPage.this,
								22020);
					}
				}
			});
		} else {
			acceptLayout.setVisibility(View.GONE);
		}
		myInviteEdit = (EditText) content
				.findViewById(R.id.my_invitation_edit);
		// Not focusable, so the player cannot edit the code and the copy action reads exactly what
		// the server sent.
		myInviteEdit.setFocusable(false);
		copyButton = (Button) content.findViewById(R.id.get_invitation_code);
		itemList = (ListView) content.findViewById(R.id.item_list);
		getCodeDesc = (TextView) content.findViewById(R.id.get_code_desc);
		alreadyInvited = (TextView) content.findViewById(R.id.already_invited);
		activityAdapter = new ActivityListAdapter();
		itemList.setAdapter(activityAdapter);
		getCodeDesc.setText(inviteData.codeDescription);
		// The string resource is formatted with the invited count first and the invite limit
		// second.
		alreadyInvited.setText(String.format(activity.getResources().getString(
				R.string.nv01s746), inviteData.invitedCount,
				inviteData.inviteLimit));
		// Without a known code the field stays empty and the button keeps its layout text, so the
		// first click fetches a code.
		if (!TextUtils.isEmpty(inviteData.myInviteCode)) {
			myInviteEdit.setText(inviteData.myInviteCode);
			copyButton.setText(R.string.copy);
		}
		copyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is empty, so this click fetches the code through 22021 instead of
				// copying.
				if (TextUtils.isEmpty(myInviteEdit.getText())) {
					activity.showLoading();
					GameSession session = GameSession.INSTANCE;
					session.requestData(InviteRewardPage.this,
							22021);
				} else {
					ClipboardManager cmb = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData data = ClipData.newPlainText("invite code",
							myInviteEdit.getText());
					cmb.setPrimaryClip(data);
					BattleHud.getInstance().toast.show(R.string.nv01s755);
				}
			}
		});
		return content;
	}

	/**
	 * Fills rewardsGrid with the invite treasures from inviteData. getItem returns only the
	 * position, and the data is read by index in getView.
	 */
	public class TreasureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return inviteData.treasureCount;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup view) {
			TreasureHolder holder;
			View newView;
			// A new cell gets a holder that is both its view tag and its click listener. Recycled
			// cells reuse the holder, so its fields are bound again on every call to match the
			// item being shown.
			if (convertView == null) {
				holder = new TreasureHolder();
				newView = View.inflate(activity, R.layout.treasure_item_small,
						null);
				newView.setOnClickListener(holder);
				holder.icon = (ImageView) newView
						.findViewById(R.id.treasure_item_icon);
				holder.countText = (TextView) newView
						.findViewById(R.id.treasure_item_count);
				newView.setTag(holder);
			} else {
				newView = convertView;
				holder = (TreasureHolder) newView.getTag();
			}
			GiftItemData giftData = inviteData.treasures.get(pos);
			String name = giftData.name;
			int count = giftData.count;
			int type = giftData.type;
			String desc = giftData.desc;
			holder.itemName = name;
			holder.count = count;
			holder.itemType = type;
			holder.itemDesc = desc;
			ImageLoader.displayImageById(holder.itemType, 12,
					holder.icon);
			TextHelper.setTextWithInt("x", count, holder.countText);
			return newView;
		}

		public class TreasureHolder implements OnClickListener {
			public ImageView icon;
			public TextView countText;
			public int count;
			public int itemType;
			public String itemName;
			public String itemDesc;

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				// Opens a TreasureUsePanel for the item last bound to this cell, pushed onto the
				// host window.
				TreasureUsePanel usePanel = new TreasureUsePanel(activity,
						tabWindow.tabWindow, itemName, count, itemType, itemDesc);
				host.pushWindow(usePanel);
			}
		}

	}

	/**
	 * One row per invite activity, each with a title, progress, gift grid and claim button.
	 */
	public class ActivityListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return inviteData.activityCount;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			ActivityHolder holder;
			View newView;
			if (convertView == null) {
				holder = new ActivityHolder();
				newView = View.inflate(activity,
						R.layout.diamond_activities_item, null);
				holder.progressBar = (ProgressBar) newView
						.findViewById(R.id.item_value_progress);
				holder.progressText = (TextView) newView
						.findViewById(R.id.item_value_text);
				holder.titleText = (TextView) newView
						.findViewById(R.id.item_title);
				holder.giftGrid = (GridView) newView
						.findViewById(R.id.item_gift_grid);
				TextHelper.setSelectorColor(0, holder.giftGrid);
				holder.rewardButton = (Button) newView
						.findViewById(R.id.item_button);
				holder.doneIcon = (ImageView) newView
						.findViewById(R.id.item_already_get);
				holder.rewardButton.setOnClickListener(holder);
				// The gift adapter starts with the first position it was bound to. Its item is
				// replaced on each bind below, because recycled rows show other positions.
				holder.giftAdapter = new GiftGridAdapter(pos);
				holder.giftGrid.setAdapter(holder.giftAdapter);
				newView.setTag(holder);
			} else {
				newView = convertView;
				holder = (ActivityHolder) newView.getTag();
			}
			RewardData activityData = inviteData.activities.get(pos);
			holder.giftAdapter.item = activityData;
			holder.activity = activityData;
			holder.titleText.setText(activityData.title);
			holder.giftAdapter.notifyDataSetChanged();
			// Claimed rows show the done icon. INVISIBLE hides the button but keeps its space in
			// the row.
			if (activityData.state == 1) {
				holder.rewardButton.setText("");
				holder.doneIcon.setVisibility(View.VISIBLE);
				holder.rewardButton.setVisibility(View.INVISIBLE);
			} else {
				holder.rewardButton.setText(R.string.get_reward);
				holder.doneIcon.setVisibility(View.INVISIBLE);
				holder.rewardButton.setVisibility(View.VISIBLE);
			}
			// Only state 0 can claim. Any other state that is not 1 shows the button but disables
			// it.
			holder.rewardButton.setEnabled(activityData.state == 0);
			long currentProgress = activityData.progress;
			// Progress is capped at the goal. For example, progress 7 with goal 5 shows "5/5" and
			// a full bar.
			if (currentProgress > activityData.goal) {
				currentProgress = activityData.goal;
			}
			holder.progressText.setText(currentProgress + "/"
					+ activityData.goal);
			int max = 100;
			holder.progressBar.setMax(max);
			// Converts progress to a percentage with long division. For example, progress 3 with
			// goal 8 gives 300/8 = 37.
			holder.progressBar.setProgress((int) (max * currentProgress / activityData.goal));
			return newView;
		}

		public class ActivityHolder implements OnClickListener {
			public TextView titleText;
			public GridView giftGrid;
			public Button rewardButton;
			public ImageView doneIcon;
			public GiftGridAdapter giftAdapter;
			public ProgressBar progressBar;
			public TextView progressText;
			public RewardData activity;
			/**
			 * Sends 22022 for the activity bound to this row. Unlike the other two requests, no
			 * loading indicator is shown first, but onTaskComplete still hides it.
			 */
			@Override
			public void onClick(View v) {
				GameSession session = GameSession.INSTANCE;
				Packet22022 request = (Packet22022) session
						.getProtocol(22022);
				request.rewardId = activity.id;
				session.requestData(InviteRewardPage.this,
						22022);
			}
		}

	}

	/**
	 * Shows the gifts of one activity. ActivityListAdapter swaps item whenever a row is reused for
	 * another activity.
	 */
	public class GiftGridAdapter extends BaseAdapter {

		public GiftGridAdapter(int pos) {
			item = inviteData.activities.get(pos);
		}

		public RewardData item;

		@Override
		public int getCount() {
			return item.itemCount;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			GiftItemHolder holder;
			View newView;
			if (convertView == null) {
				holder = new GiftItemHolder();
				newView = View.inflate(activity, R.layout.treasure_item_small,
						null);
				newView.setOnClickListener(holder);
				holder.icon = (ImageView) newView
						.findViewById(R.id.treasure_item_icon);
				holder.countText = (TextView) newView
						.findViewById(R.id.treasure_item_count);
				newView.setTag(holder);
			} else {
				newView = convertView;
				holder = (GiftItemHolder) newView.getTag();
			}
			// Reads from the activity currently set in item, so after a swap and
			// notifyDataSetChanged the cells show the new activity's gifts.
			GiftItemData giftData = item.items.get(pos);
			String name = giftData.name;
			int count = giftData.count;
			int type = giftData.type;
			String desc = giftData.desc;
			holder.itemName = name;
			holder.count = count;
			holder.itemType = type;
			holder.itemDesc = desc;
			ImageLoader.displayImageById(holder.itemType, 12,
					holder.icon);
			TextHelper.setTextWithInt("x", count, holder.countText);
			return newView;
		}

		public class GiftItemHolder implements OnClickListener {
			public ImageView icon;
			public TextView countText;
			public int count;
			public int itemType;
			public String itemName;
			public String itemDesc;

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				TreasureUsePanel usePanel = new TreasureUsePanel(activity,
						tabWindow.tabWindow, itemName, count, itemType, itemDesc);
				host.pushWindow(usePanel);
			}
		}

	}

}
