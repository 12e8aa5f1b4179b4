/*
 * Shows one mission's detail window, built from the ArmyDetailPacket that GameSession holds under
 * 10002. The window lists the mission's targets with their done state and a description whose
 * #label,id,number# markers become clickable links. It shows the rewards as one centred item or as
 * a grid. The claim button in the bottom view is enabled only when no target has flag 0. Clicking
 * it sends a 10003 request, and onTaskComplete handles the reply in one of three ways: it shows
 * the reward alert at once, closes the window first when no MissionPanel hosts it, or runs a
 * refresh chain that ends in the 10001 case. Where the side bar tip shows the claimed mission, the
 * tip is reset and subscribed again.
 */
package app.mission.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.framework.view.NoScrollGridView;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.menu.RewardAlert;
import app.net.army.ArmyDetailPacket;
import app.net.army.ArmyEntriesPacket;
import app.net.army.ArmyListPacket;
import app.net.army.ReportInfo;
import app.net.army.RewardEntry;
import app.net.army.StatusPacket;
import app.net.army.UnitEntry;
import app.treasure.ui.RewardItem;
import app.ui.util.GameUiUtils;
import app.ui.util2.TaskTagHandler;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;
import app.util.TextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MissionDetailView extends ScrollWindow implements RequestCallback {

	/**
	 * Created only on the grid path, when the mission does not have exactly one reward entry; it
	 * stays null in the single-reward layout.
	 */
	public RewardGridAdapter rewardAdapter;
	/**
	 * A single WRAP_CONTENT params object, applied to the lone reward item view in the
	 * single-reward layout.
	 */
	public final LinearLayout.LayoutParams rewardItemParams;
	public ReportInfo missionData;
	public String missionName;
	public TextView descriptionView;
	public TextView rewardsTitleView;
	public Button claimButton;
	public MissionPanel panel;
	/**
	 * Static, so one setting covers every detail view; when true, a successful claim shows the
	 * reward alert directly and skips closing windows and refreshing lists.
	 */
	public static boolean autoClaim;
	/**
	 * When 1, createBottomView also copies this mission's id, title and finished state into the
	 * side bar tip.
	 */
	public byte tipRefreshPending;

	public MissionDetailView(AbstractWindow root, String name) {
		super(GameActivity.instance, root);
		rewardItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		panel = (MissionPanel)root;
		GameSession svr = GameSession.INSTANCE;
		// The detail packet must already be filled before construction, because missionData is
		// captured once here and every later build step and the grid adapter read it.
		ArmyDetailPacket packet = (ArmyDetailPacket) svr.get(10002);
		missionData = packet.info;
		missionName = name;
	}

	@Override
	public View createContent() {
		LinearLayout ll = (LinearLayout) View.inflate(activity, R.layout.mission_detail_layout, null);

		ViewGroup tasktargetlayout = (ViewGroup) ll.findViewById(R.id.task_target_layout);
		List<RewardEntry> entries = missionData.items;
		// One row per target, kept in list order; flag 0 marks an unmet target, the same test
		// createBottomView uses to decide whether claiming is allowed.
		for (int k = 0; k < entries.size(); k++) {
			RewardEntry entry = entries.get(k);

			View item = View.inflate(activity, R.layout.task_detail_list_item, null);
			TextView nameView = (TextView) item.findViewById(R.id.task_name);
			TextView stateView = (TextView) item.findViewById(R.id.task_state);

			nameView.setText(entry.text);
			if (entry.flag == 0) {
				stateView.setText(R.string.S10902);
				stateView.setTextColor(activity.getResources().getColor(R.color.window_content_red));
			} else {
				stateView.setText(R.string.S10901);
				stateView.setTextColor(activity.getResources().getColor(R.color.task_finished_color));
			}

			tasktargetlayout.addView(item);
		}

		setTitle(missionName);

		descriptionView = (TextView) ll.findViewById(R.id.mission_description);
		// LinkMovementMethod lets taps reach the clickable spans that the taskclick tags built
		// below turn into.
		descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence temps = null;
		if (missionData.name != null) {

			// The handler is created lazily on first use and then shared through GameUiUtils by
			// every description.
			if (GameUiUtils.taskTagHandler == null) {
				GameUiUtils.taskTagHandler = new TaskTagHandler();
			}

			String text = missionData.name;
			// Each marker becomes a custom tag. For example, "Go #Barracks,build,3# now" becomes
			// "Go <taskclick id="build" args="3">Barracks</taskclick> now".
			Pattern pattern = Pattern.compile("#(\\w+),(\\w+),(\\d+)#");
			Matcher matcher = pattern.matcher(text);

			while (matcher.find()) {
				String marker = matcher.group();
				String label = matcher.group(1);
				String targetId = matcher.group(2);
				String args = matcher.group(3);
				text = text.replaceFirst(marker, String.format("<taskclick id=\"%1$s\" args=\"%2$s\">%3$s</taskclick>", targetId, args, label));
			}

			// Html.fromHtml passes the unknown taskclick tags to the TaskTagHandler; when the
			// mission has no name, temps stays null and the description shows no text.
			temps = Html.fromHtml(text, null, GameUiUtils.taskTagHandler);
		}
		descriptionView.setText(temps);
			
		rewardsTitleView = (TextView) ll.findViewById(R.id.task_rewards_title);

		// Set when any reward entry has flag 1, and that choice picks which of the two title
		// strings the rewards heading gets.
		boolean isReward = false;
		for (int j = 0; j < missionData.entries.size(); j++) {
			if (missionData.entries.get(j).flag == 1) {
				isReward = true;
			}
		}

		int titleRes = isReward ? R.string.nv01s127 : R.string.S10903;
		rewardsTitleView.setText(activity.getString(titleRes));

		// 3,奖励内容
		GameActivity mainActivity = GameActivity.instance;
		LinearLayout rewardsLayout = (LinearLayout) ll.findViewById(R.id.task_rewards_layout);

		// Exactly one entry uses a hand-built centred row; any other count, zero included, goes to
		// the grid with an adapter.
		if (1 == missionData.entries.size()) { // 单个用全局模式，改用LinearLayout
			LinearLayout outerLayout = new LinearLayout(mainActivity);
			outerLayout.setOrientation(LinearLayout.HORIZONTAL);
			outerLayout.setGravity(Gravity.CENTER);
			View rewardv = View.inflate(activity, R.layout.task_reward_item, null);
			TextView name = (TextView) rewardv.findViewById(R.id.iv_reward_name);
			ImageView image = (ImageView) rewardv.findViewById(R.id.iv_reward_icon);
			ImageView finish = (ImageView) rewardv.findViewById(R.id.iv_isremoved);
			TextView count = (TextView) rewardv.findViewById(R.id.tv_reward_cnt);

			UnitEntry item = missionData.entries.get(0);
			name.setText(item.name);
			StringBuilder builder = new StringBuilder().append("x");
			// The count label is built from an "x" prefix and item.count by TextHelper.formatInt,
			// the same call the grid adapter makes.
			TextHelper.formatInt(item.count, builder, count);
			finish.setVisibility(item.flag == 1 ? View.VISIBLE : View.INVISIBLE);

			// The value from the item's level decides the image path form and is also passed to
			// ImageLoader.
			int rep = GameUiUtils.getDurationForLevel(item.level);
			// Only level type 4 gets the ServerConfig.playerSide prefix on its image path. The
			// grid adapter has the same branch, and the two must stay in step.
			if (rep == 4) {
				ImageLoader.displayImage(ServerConfig.playerSide + "/" + item.title, rep, image);
			} else {
				ImageLoader.displayImage(item.title, rep, image);
			}

			rewardv.setLayoutParams(rewardItemParams);
			outerLayout.addView(rewardv);
			rewardsLayout.addView(outerLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		} else {
			// NoScrollGridView is used for several rewards, and the transparent selector keeps a
			// tapped cell from showing a highlight.
			GridView g = (NoScrollGridView) LayoutInflater.from(GameActivity.instance).inflate(R.layout.girdview_noscroll_layout, null).findViewById(R.id.gridview);
			Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
			g.setSelector(drawable);
			rewardAdapter = new RewardGridAdapter();
			g.setAdapter(rewardAdapter);
			rewardsLayout.addView(g, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		return ll;
	}

	// 任务完成，领取奖励
	public void claimReward() {
		// Disabled before the request goes out so that repeated taps cannot send another claim
		// while this one is pending.
		claimButton.setEnabled(false);
			
		GameActivity.instance.showLoading();
		GameSession server = GameSession.INSTANCE;
		ArmyDetailPacket detailPacket = (ArmyDetailPacket) server.get(10002);
		ArmyEntriesPacket entriesPacket = (ArmyEntriesPacket) server.get(10003);
		// The claim request carries the mission id, copied from the cached detail packet into the
		// entries packet before sending.
		entriesPacket.id = detailPacket.info.id;
		server.request(false, this, 10003);
	}

	
	/**
	 * Reads missionData.entries live at each call, so it needs no copy of its own.
	 */
	public class RewardGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			List<UnitEntry> entries = missionData.entries;

			return entries != null ? entries.size() : 0;
		}

		@Override
		public Object getItem(int index) {
			return missionData.entries.get(index);
		}

		@Override
		public long getItemId(int index) {
			// Every position returns the mission id, not an id for each entry.
			return missionData.id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RewardViewHolder holder;

			// The child views are looked up only when a row is first inflated; recycled rows reuse
			// the holder stored in their tag.
			if (convertView == null) {
				holder = new RewardViewHolder();
				convertView = View.inflate(activity, R.layout.task_reward_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.iv_reward_name);
				holder.iconView = (ImageView) convertView.findViewById(R.id.iv_reward_icon);
				holder.removedIconView = (ImageView) convertView.findViewById(R.id.iv_isremoved);
				holder.countView = (TextView) convertView.findViewById(R.id.tv_reward_cnt);
				convertView.setTag(holder);
			} else {
				holder = (RewardViewHolder) convertView.getTag();
			}

			List<UnitEntry> entries = missionData.entries;
			UnitEntry item = entries.get(position);

			holder.nameView.setText(item.name);
			StringBuilder builder = TextHelper.newBuilder("x");
			TextHelper.formatInt(item.count, builder, holder.countView);
			holder.removedIconView.setVisibility(item.flag == 1 ? View.VISIBLE : View.INVISIBLE);
			int rep = GameUiUtils.getDurationForLevel(item.level);
			
			if (rep == 4) {
				ImageLoader.displayImage(ServerConfig.playerSide + "/" + item.title, rep, holder.iconView);
			} else {
				ImageLoader.displayImage(item.title, rep, holder.iconView);
			}

			return convertView;
		}
	}

	public class RewardViewHolder {

		public TextView nameView;
		public ImageView iconView;
		public ImageView removedIconView;
		public TextView countView;

	}

	@Override
	public View createBottomView() {

		View bottomView = View.inflate(activity, R.layout.mission_detail_layout_bottom, null);

		claimButton = (Button) bottomView.findViewById(R.id.mission_button_reward);
		claimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				claimReward();
			}
		});

		// 判断是否有领取的奖励,是否全部?
		boolean finish = true;
		// Finished means no target has flag 0; for example, flags {1,1,0} disable the button, and
		// an empty list leaves it enabled.
		for (int i = 0; i < missionData.items.size(); i++) {
			RewardEntry item = missionData.items.get(i);
			if (item.flag == 0) {
				finish = false;
				break;
			}
		}
		// 如果都完成
		if (finish) {
			claimButton.setEnabled(true);
		} else {
			claimButton.setEnabled(false);
		}

		// 提示条刷新处理
		if (tipRefreshPending == 1) {
			StatusPacket status = (StatusPacket)GameSession.INSTANCE.get(10008);
			status.code = missionData.id;
			status.text = missionData.title;
			status.flag = (byte)(finish ? 1 : 0);
			BattleHud.getInstance().sideBar.showTip(status);
		}
		return bottomView;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onTaskComplete(RequestTask sender) {

		switch (sender.protocolId) {
			case 10003:
				ArmyEntriesPacket packet = (ArmyEntriesPacket) sender;

				// Only errorCode 1 is handled. Any other reply only hides the loading indicator;
				// the button stays disabled.
				if (packet.errorCode == 1) {
					// Each reply entry becomes a RewardItem, and the alert type is 2 when any
					// entry has flag 1 (removed) and 1 otherwise.
					if (autoClaim) {
						GameActivity.instance.hideLoading();
						ArrayList<RewardItem> list = new ArrayList<RewardItem>();
						boolean hasRemoved = false;
						for (int i = 0; i < packet.entries.size(); i++) {
							UnitEntry item = packet.entries.get(i);
							RewardItem ri = new RewardItem();
							ri.name = item.name;
							ri.count = item.count;
							ri.level = item.level;
							ri.title = item.title;
							ri.removed = item.flag == 1;
							if (ri.removed) {
								hasRemoved = true;
							}
							list.add(ri);
						}
						byte type = (byte) (hasRemoved ? 2 : 1);
						RewardAlert rewardAlert = new RewardAlert(activity, list, type);
						GameAlertManager.show(GameActivity.instance, rewardAlert);
					} else if (panel == null) {
						host.close();
						GameActivity.instance.hideLoading();
						StatusPacket status = (StatusPacket)GameSession.INSTANCE.get(10008);
						if (BattleHud.getInstance().sideBar != null && packet.id == status.code) {
							ArrayList<RewardItem> list = new ArrayList<RewardItem>();
							boolean hasRemoved = false;
							for (int i = 0; i < packet.entries.size(); i++) {
								UnitEntry item = packet.entries.get(i);
								RewardItem ri = new RewardItem();
								ri.name = item.name;
								ri.count = item.count;
								ri.level = item.level;
								ri.title = item.title;
								ri.removed = item.flag == 1;
								if (ri.removed) {
									hasRemoved = true;
								}
								list.add(ri);
							}
							byte type = (byte) (hasRemoved ? 2 : 1);
							RewardAlert rewardAlert = new RewardAlert(activity, list, type);
							GameAlertManager.show(GameActivity.instance, rewardAlert);
							status = (StatusPacket)GameSession.INSTANCE.get(10008);
							status.reset();
							BattleHud.getInstance().sideBar.subscribe();
						}
					} else {
						// With a panel, the current tab's rank is set as the list type before the
						// chained requests, and the alert waits for the 10001 case below.
						GameSession web = GameSession.INSTANCE;
						ArmyListPacket data = (ArmyListPacket) web.get(10001);
						data.type = panel.getRewardType();
						web.request(false, this, 2026,
								10005, 1005, 10001);
					}
				} else {
					GameActivity.instance.hideLoading();
				}
				break;

				
			// Reached after the panel path's chained request; every window closes, and the alert
			// is built from the claim reply still cached under 10003.
			case 10001:
				activity.windowManager.closeAll();
				GameActivity.instance.hideLoading();
				ArrayList<RewardItem> list = new ArrayList<RewardItem>();
				ArmyEntriesPacket data = (ArmyEntriesPacket) GameSession.INSTANCE.get(10003);
				boolean hasRemoved = false;
				for (int i = 0; i < data.entries.size(); i++) {
					UnitEntry item = data.entries.get(i);
					RewardItem ri = new RewardItem();
					ri.name = item.name;
					ri.count = item.count;
					ri.level = item.level;
					ri.title = item.title;
					
					ri.removed = item.flag == 1;
					if (ri.removed) {
						hasRemoved = true;
					}
					list.add(ri);
				}
				byte type = (byte) (hasRemoved ? 2 : 1);
				RewardAlert rewardAlert = new RewardAlert(activity, list, type);
				GameAlertManager.show(GameActivity.instance, rewardAlert);
				GameSession svr = GameSession.INSTANCE;
				StatusPacket status = (StatusPacket)svr.get(10008);
				// Comparing the claimed id with the tip's code means only a tip that shows this
				// mission gets cleared.
				if (BattleHud.getInstance().sideBar != null && data.id == status.code) { //提示条领取则清除
					status = (StatusPacket)svr.get(10008);
					status.reset();
					BattleHud.getInstance().sideBar.subscribe();
				}
				
				break;
		}
	}
}
