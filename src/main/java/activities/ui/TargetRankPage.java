/*
 * Shows one activity's ranking as a paged ten-row table, with up to six reward tiers and a
 * countdown. loadData sends request 22016 for rankId. onTaskComplete takes the reply, inflates the
 * layout, looks up the row and reward views, sets pageIndex and pageCount, fills rows through
 * refreshPage, and joins the notifier's observer list so update can tick the countdown.
 * refreshPage reads the view arrays and rankInfo, so it must only run after a reply has been
 * handled. createTabView shows a red-dot icon and calls acquire on pageController, and
 * setTabSelected clears it, calls release and saves what was seen.
 */
package activities.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleria.framework.view.GameVerticalScrollView;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.TargetRankInfo;
import app.rank.main.RankMainPage;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.window.NetworkWindow;
import app.util.TextHelper;

import java.util.Observable;
import java.util.Observer;

public class TargetRankPage extends NetworkWindow implements Observer {

	/**
	 * Row views, ten of each once a reply is handled, indexed by row position on the current page;
	 * they are null before that.
	 */
	public TextView[] rankNumViews;
	public ImageView[] headIcons;
	public TextView[] countViews;
	public TextView[] nameViews;
	/**
	 * Reward views, six of each, indexed by reward tier in the reply's reward list.
	 */
	public GridView[] rewardGrids;
	public TextView[] rewardTexts;
	public LinearLayout[] rewardLayouts;
	/**
	 * Gets one acquire each time createTabView shows the red dot, and one release when
	 * setTabSelected clears it.
	 */
	public ActionListWindow pageController;
	public TextView countDownText;
	public TextView myRankText;
	public ActivityInfo2 entry;
	public TargetRankNotifier notifier;
	public Button prevButton;
	public Button nextButton;
	public RankRewardAdapter[] rewardAdapters;
	/**
	 * Reply to request 22016, set in onTaskComplete; every read goes through getRank(rankId).
	 */
	public TargetRankInfo rankInfo;
	public GameVerticalScrollView scrollView;
	/**
	 * Taken from the entry's activityId; it is sent with the request and used as the key into
	 * rankInfo.
	 */
	public int rankId;
	/**
	 * Zero-based page shown now; each page holds ten players, so page p starts at player index
	 * p*10.
	 */
	public int pageIndex;
	/**
	 * Derived as ceil(totalCount / 10), so it is 0 when the ranking is empty.
	 */
	public int pageCount;
	public LinearLayout[] itemLayouts;
	public ImageView[] rankBgViews;
	public TargetRankPage(ActivityInfo2 info, TargetRankNotifier notifier, ActionListWindow actionListWindow) {
		rankId = info.activityId;
		setTitle(info.title);
		this.entry = info;
		this.notifier = notifier;
		this.pageController = actionListWindow;
	}

	/**
	 * Sets rankId on the task created for protocol 22016 before sending it, with this page as the
	 * receiver, so the reply comes back to onTaskComplete.
	 */
	@Override
	public void loadData() {
		GameSession session = GameSession.INSTANCE;
		TargetRankInfo di = (TargetRankInfo)session.createTask(22016);
		di.rankId = rankId;
		session.sendIdsWithFlag(false, this, 22016);
	}

	/**
	 * Redraws the buttons and rows from pageIndex; it must only run after onTaskComplete has
	 * filled the view arrays and rankInfo.
	 */
	public void refreshPage() {
		// With 0 or 1 pages both buttons are off; otherwise, for 3 pages at pageIndex 2, previous
		// is on and next is off.
		if (pageCount == 1 || pageCount == 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else {
			prevButton.setEnabled(pageIndex!=0);
			nextButton.setEnabled(pageIndex!=pageCount-1);
		}


		// Row i of page p shows player p*10+i, so page 1 row 3 shows player 13; rows past the end
		// of the list are hidden.
		int rawSize = rankNumViews.length;
		for (int i = 0; i < rawSize; i++) {
			// With totalCount 0 no row is touched, so rows keep whatever visibility they already
			// had.
			if (rankInfo.getRank(rankId).totalCount > 0) {
				if (pageIndex*10+i>=rankInfo.getRank(rankId).players.size()) {
					itemLayouts[i].setVisibility(View.GONE);
				} else {
					itemLayouts[i].setVisibility(View.VISIBLE);
					TargetRankInfo.RankPlayer player = rankInfo.getRank(rankId).players.get(pageIndex * 10 + i);
					// Even rows get the light background and odd rows get the dark one.
					int nCkIt = (i % 2 == 0) ? R.drawable.bg_selector_list_item :
							R.drawable.bg_selector_list_item_dark;
					itemLayouts[i].setBackgroundResource(nCkIt);
					// d is the rank from the reply, not the list position, so medals and numbers
					// follow the reply's ranking.
					int d = rankInfo.getRank(rankId).players.get(pageIndex * 10 + i).rank;

					// the first three places get a medal background
					if (d == 1) {
						// RANK_BG_IDS is indexed by rank minus one.
						rankBgViews[i].setImageResource(RankMainPage.RANK_BG_IDS[0]);
						rankBgViews[i].setVisibility(View.VISIBLE);
					} else if (d == 2) {
						rankBgViews[i].setImageResource(RankMainPage.RANK_BG_IDS[1]);
						rankBgViews[i].setVisibility(View.VISIBLE);
					} else if (d == 3) {
						rankBgViews[i].setImageResource(RankMainPage.RANK_BG_IDS[2]);
						rankBgViews[i].setVisibility(View.VISIBLE);
					} else {
						// INVISIBLE, unlike GONE, keeps the medal slot's space in the row.
						rankBgViews[i].setVisibility(View.INVISIBLE);
					}
					rankNumViews[i].setText(String.valueOf(d));

					ImageLoader.displayImageById(player.iconId, 15, headIcons[i]);

					nameViews[i].setText(player.name);
					countViews[i].setText(String.valueOf(player.count));
				}
			}
		}
	}

	/**
	 * Handles only protocol 22016: it stores the reply, then builds the whole content view from
	 * it.
	 */
	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.protocolId == 22016) {
			rankInfo = (TargetRankInfo) task;
			// An activeCount of 0 shows a toast and returns before onLoadFinished, before any view
			// is built and before joining the notifier.
			if (rankInfo.getRank(rankId).activeCount == 0) {
				BattleHud.getInstance().toast.show("COUNT 0 ERROR");
				return;
			}
			onLoadFinished();
			// Each handled reply inflates a fresh layout, so all view fields below are replaced.
			ViewGroup container = (ViewGroup) View.inflate(activity, R.layout.target_activities_rank_layout, null);
			TextView des = container.findViewById(R.id.des_text);
			des.setText(Html.fromHtml(rankInfo.getRank(rankId).description));
			scrollView = container.findViewById(R.id.target_rank_scrollview);
			countDownText = container.findViewById(R.id.target_rank_count_down);
			myRankText = container.findViewById(R.id.tartget_rank_my_rank);
			prevButton = container.findViewById(R.id.rank_page_previous);
			nextButton = container.findViewById(R.id.rank_page_next);
			// Ten fixed row slots; refreshPage loops over rankNumViews.length, so the five row
			// arrays must stay the same length.
			itemLayouts = new LinearLayout[10];
			itemLayouts[0] = container.findViewById(R.id.target_rank_item_0);
			itemLayouts[1] = container.findViewById(R.id.target_rank_item_1);
			itemLayouts[2] = container.findViewById(R.id.target_rank_item_2);
			itemLayouts[3] = container.findViewById(R.id.target_rank_item_3);
			itemLayouts[4] = container.findViewById(R.id.target_rank_item_4);
			itemLayouts[5] = container.findViewById(R.id.target_rank_item_5);
			itemLayouts[6] = container.findViewById(R.id.target_rank_item_6);
			itemLayouts[7] = container.findViewById(R.id.target_rank_item_7);
			itemLayouts[8] = container.findViewById(R.id.target_rank_item_8);
			itemLayouts[9] = container.findViewById(R.id.target_rank_item_9);

			rankNumViews = new TextView[10];
			rankNumViews[0] = container.findViewById(R.id.rank_player_item_ranking_0);
			rankNumViews[1] = container.findViewById(R.id.rank_player_item_ranking_1);
			rankNumViews[2] = container.findViewById(R.id.rank_player_item_ranking_2);
			rankNumViews[3] = container.findViewById(R.id.rank_player_item_ranking_3);
			rankNumViews[4] = container.findViewById(R.id.rank_player_item_ranking_4);
			rankNumViews[5] = container.findViewById(R.id.rank_player_item_ranking_5);
			rankNumViews[6] = container.findViewById(R.id.rank_player_item_ranking_6);
			rankNumViews[7] = container.findViewById(R.id.rank_player_item_ranking_7);
			rankNumViews[8] = container.findViewById(R.id.rank_player_item_ranking_8);
			rankNumViews[9] = container.findViewById(R.id.rank_player_item_ranking_9);

			nameViews = new TextView[10];
			nameViews[0] = container.findViewById(R.id.rank_player_item_name_0);
			nameViews[1] = container.findViewById(R.id.rank_player_item_name_1);
			nameViews[2] = container.findViewById(R.id.rank_player_item_name_2);
			nameViews[3] = container.findViewById(R.id.rank_player_item_name_3);
			nameViews[4] = container.findViewById(R.id.rank_player_item_name_4);
			nameViews[5] = container.findViewById(R.id.rank_player_item_name_5);
			nameViews[6] = container.findViewById(R.id.rank_player_item_name_6);
			nameViews[7] = container.findViewById(R.id.rank_player_item_name_7);
			nameViews[8] = container.findViewById(R.id.rank_player_item_name_8);
			nameViews[9] = container.findViewById(R.id.rank_player_item_name_9);

			countViews = new TextView[10];
			countViews[0] = container.findViewById(R.id.rank_item_count_0);
			countViews[1] = container.findViewById(R.id.rank_item_count_1);
			countViews[2] = container.findViewById(R.id.rank_item_count_2);
			countViews[3] = container.findViewById(R.id.rank_item_count_3);
			countViews[4] = container.findViewById(R.id.rank_item_count_4);
			countViews[5] = container.findViewById(R.id.rank_item_count_5);
			countViews[6] = container.findViewById(R.id.rank_item_count_6);
			countViews[7] = container.findViewById(R.id.rank_item_count_7);
			countViews[8] = container.findViewById(R.id.rank_item_count_8);
			countViews[9] = container.findViewById(R.id.rank_item_count_9);

			headIcons = new ImageView[10];
			headIcons[0] = container.findViewById(R.id.rank_player_head_icon_0);
			headIcons[1] = container.findViewById(R.id.rank_player_head_icon_1);
			headIcons[2] = container.findViewById(R.id.rank_player_head_icon_2);
			headIcons[3] = container.findViewById(R.id.rank_player_head_icon_3);
			headIcons[4] = container.findViewById(R.id.rank_player_head_icon_4);
			headIcons[5] = container.findViewById(R.id.rank_player_head_icon_5);
			headIcons[6] = container.findViewById(R.id.rank_player_head_icon_6);
			headIcons[7] = container.findViewById(R.id.rank_player_head_icon_7);
			headIcons[8] = container.findViewById(R.id.rank_player_head_icon_8);
			headIcons[9] = container.findViewById(R.id.rank_player_head_icon_9);

			rankBgViews = new ImageView[10];
			rankBgViews[0] = container.findViewById(R.id.rank_player_item_rankbg_0);
			rankBgViews[1] = container.findViewById(R.id.rank_player_item_rankbg_1);
			rankBgViews[2] = container.findViewById(R.id.rank_player_item_rankbg_2);
			rankBgViews[3] = container.findViewById(R.id.rank_player_item_rankbg_3);
			rankBgViews[4] = container.findViewById(R.id.rank_player_item_rankbg_4);
			rankBgViews[5] = container.findViewById(R.id.rank_player_item_rankbg_5);
			rankBgViews[6] = container.findViewById(R.id.rank_player_item_rankbg_6);
			rankBgViews[7] = container.findViewById(R.id.rank_player_item_rankbg_7);
			rankBgViews[8] = container.findViewById(R.id.rank_player_item_rankbg_8);
			rankBgViews[9] = container.findViewById(R.id.rank_player_item_rankbg_9);

			// Six fixed reward tiers; tiers past the reply's reward count are made INVISIBLE
			// below.
			rewardLayouts = new LinearLayout[6];
			rewardGrids = new GridView[6];
			rewardAdapters = new RankRewardAdapter[6];
			rewardTexts = new TextView[6];

			rewardLayouts[0] = container.findViewById(R.id.rank_reward_layout_0);
			rewardLayouts[1] = container.findViewById(R.id.rank_reward_layout_1);
			rewardLayouts[2] = container.findViewById(R.id.rank_reward_layout_2);
			rewardLayouts[3] = container.findViewById(R.id.rank_reward_layout_3);
			rewardLayouts[4] = container.findViewById(R.id.rank_reward_layout_4);
			rewardLayouts[5] = container.findViewById(R.id.rank_reward_layout_5);

			rewardGrids[0] = container.findViewById(R.id.target_rank_rewards_0);
			rewardGrids[1] = container.findViewById(R.id.target_rank_rewards_1);
			rewardGrids[2] = container.findViewById(R.id.target_rank_rewards_2);
			rewardGrids[3] = container.findViewById(R.id.target_rank_rewards_3);
			rewardGrids[4] = container.findViewById(R.id.target_rank_rewards_4);
			rewardGrids[5] = container.findViewById(R.id.target_rank_rewards_5);

			rewardTexts[0] = container.findViewById(R.id.target_rank_one_reward);
			rewardTexts[1] = container.findViewById(R.id.target_rank_two_reward);
			rewardTexts[2] = container.findViewById(R.id.target_rank_three_reward);
			rewardTexts[3] = container.findViewById(R.id.target_rank_four_reward);
			rewardTexts[4] = container.findViewById(R.id.target_rank_five_reward);
			rewardTexts[5] = container.findViewById(R.id.target_rank_six_reward);

			// The countdown text is written once here; update rewrites it on every notifier tick.
			if (entry.hasTimer) {
				TextHelper.appendFormattedTime(
						entry.remainingTime,
						new StringBuilder().append(
								activity.getResources().getString(R.string.S10610)),
								countDownText);
			}

			pageIndex = 0;
			// Dividing by 10.0 keeps the fraction, so 25 players give ceil(2.5) = 3 pages, where
			// integer division would give 2.
			pageCount = (int) Math.ceil(rankInfo.getRank(rankId).totalCount / 10.0);

			// A myRank of -1 selects the second string, formatted with no arguments; any other
			// value fills the first.
			if (rankInfo.getRank(rankId).myRank != -1) {
				myRankText.setText(String.format(activity.getResources().getString(R.string.nv01s715),
						rankInfo.getRank(rankId).myRank));
			} else {
				myRankText.setText(String.format(activity.getResources().getString(R.string.nv01s716)));
			}

			// Runs after pageIndex and pageCount are set, so the buttons' enabled state matches
			// the first page.
			refreshPage();

			prevButton.setOnClickListener(new PreviousPageListener(this));
			nextButton.setOnClickListener(new NextPageListener(this));

			int rewardSize = rewardGrids.length;
			for (int i = 0; i < rewardSize; i++) {
				if (i>=rankInfo.getRank(rankId).rewards.size()) {
					rewardLayouts[i].setVisibility(View.INVISIBLE);
				} else {
					rewardLayouts[i].setVisibility(View.VISIBLE);
					TargetRankInfo.RankReward r = rankInfo.getRank(rankId).rewards.get(i);
					// A tier spanning two or more ranks, such as 4 to 10, shows min and max; a
					// single rank, such as 1 to 1, shows only maxRank.
					if (r.maxRank - r.minRank >= 1) {
						rewardTexts[i].setText(String.format(activity.getResources().getString(R.string.nv01s714),
								r.minRank, r.maxRank));
					} else {
						rewardTexts[i].setText(String.format(activity.getResources().getString(R.string.nv01s713),
								r.maxRank));
					}


					TextHelper.setSelectorColor(0, rewardGrids[i]);
					// Each adapter keeps its tier index i to find that tier's items in rankInfo.
					rewardAdapters[i] = new RankRewardAdapter(i);
					rewardGrids[i].setAdapter(rewardAdapters[i]);
				}

			}
			// The contains check keeps a repeated reply from adding this page twice, which would
			// run update twice per tick.
			if (!notifier.observers.contains(this)) {
				notifier.observers.add(this);
			}
			setContent(container);
		}

	}

	/**
	 * Runs on each notifier tick; the decrement changes the entry object passed to the
	 * constructor, and the clamp stops it below 0, so 600 becomes 0, not -400.
	 */
	@Override
	public void update(Observable observable, Object data) {
		if (entry.hasTimer) {
			// count the remaining time down by one second
			entry.remainingTime -= 1000;
			if (entry.remainingTime < 0) {
				entry.remainingTime = 0;
			}
			if (countDownText != null) {
				TextHelper.appendFormattedTime(
						entry.remainingTime,
						new StringBuilder().append(
								activity.getResources().getString(R.string.S10610)),
								countDownText);
			}
		}
	}

	/**
	 * Shows the red dot and acquires pageController when the check for the entry's type reports it
	 * unseen: type 1 by day, type 2 by entry.value, type 0 by a missing messageCounts entry. Other
	 * types never show it.
	 */
	@Override
	public View createTabView(boolean selected) {
		View view = super.createTabView(selected);
		setRightIcon(entry.icon);
		if (entry.type == 1) {
			if (!GameUiUtils.isRedDotDayToday(activity, entry.activityId)) {
				setIconVisible(true);
				pageController.acquire();
			}
		} else if (entry.type == 2) {
			if (!GameUiUtils.isRedDotValueToday(activity, entry.activityId, entry.value)) {
				setIconVisible(true);
				pageController.acquire();
			}
		} else if (entry.type == 0) {
			// -1 is the default for an id missing from messageCounts; setTabSelected stores 1, so
			// the dot is not shown again after a first selection.
			int count = ServerConfig.messageCounts.get(entry.activityId, -1);
			if (count == -1) {
				setIconVisible(true);
				pageController.acquire();
			}
		}
		return view;
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public View createBottomView() {
		return null;
	}

	/**
	 * Clears the dot only when the tab becomes selected while the dot shows; each branch calls
	 * release to match the acquire in createTabView, and stores what createTabView checks next
	 * time.
	 */
	@Override
	public void setTabSelected(boolean isSelected) {
		super.setTabSelected(isSelected);
		if (isSelected && isIconVisible()) {
			if (entry.type == 2) {
				setIconVisible(false);
				pageController.release();
				GameUiUtils.saveRedDotValue(activity, entry.activityId, entry.value);
			} else if (entry.type == 1) {
				setIconVisible(false);
				pageController.release();
				GameUiUtils.saveRedDotDay(activity, entry.activityId);
			} else if (entry.type == 0) {
				setIconVisible(false);
				pageController.release();
				ServerConfig.messageCounts.put(entry.activityId, 1);
			}
		}
	}

	@Override
	public void onSuspend() {

	}

	@Override
	public void onResume() {

	}

	/**
	 * Grid adapter for one reward tier; rankIndex picks the tier in the reply's reward list.
	 */
	public class RankRewardAdapter extends BaseAdapter {

		public int rankIndex;

		public RankRewardAdapter(int rankIndex) {
			this.rankIndex = rankIndex;
		}

		/**
		 * Uses the tier's itemCount, so itemCount must not exceed items.size(), since getView
		 * reads items.get(position).
		 */
		@Override
		public int getCount() {
			return rankInfo.getRank(rankId).rewards.get(rankIndex).itemCount;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			RewardItemHolder holder;
			// A new view gets a holder that is both its tag and its click listener; a recycled
			// view reuses that holder.
			if (convertView == null) {
				holder = new RewardItemHolder();
				view = View.inflate(activity, R.layout.treasure_item_small, null);
				view.setOnClickListener(holder);
				// shrink the item to 60% of its layout size
				view.findViewById(R.id.bg_layout).getLayoutParams().width *= 0.6f;
				view.findViewById(R.id.bg_layout).getLayoutParams().height *= 0.6f;
				holder.iconView = view.findViewById(R.id.treasure_item_icon);
				// The icon is shrunk by view scale around its default center pivot, not by
				// changing its layout size.
				holder.iconView.setScaleX(0.6f);
				holder.iconView.setScaleY(0.6f);
				holder.countView = view.findViewById(R.id.treasure_item_count);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (RewardItemHolder) view.getTag();
			}
			int r = position;
			TargetRankInfo.RankReward.RewardItem item = rankInfo.getRank(rankId).rewards.get(rankIndex).items.get(r);
			int iconId = item.iconId;
			ImageLoader.displayImageById(iconId, 12, holder.iconView);
			// The count text is hidden; the count goes only to the holder, for the panel.
			holder.countView.setVisibility(View.GONE);
			String name = item.name;
			int count = item.count;
			String des = item.description;
			// Holder fields are rewritten on every bind, so a recycled view's click shows this
			// position's item.
			holder.itemName = name;
			holder.quantity = count;
			holder.iconId = iconId;
			holder.description = des;
			return view;
		}

		/**
		 * Holds one grid cell's views and its item's details; a click plays a sound and pushes a
		 * TreasureUsePanel built from those details onto host.
		 */
		public class RewardItemHolder implements View.OnClickListener {
			public ImageView iconView;
			public TextView countView;
			public String itemName;
			public int quantity;
			public int iconId;
			public String description;

			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				TreasureUsePanel page = new TreasureUsePanel(activity,tabWindow.tabWindow, itemName, quantity, iconId, description);
				host.pushWindow(page);
			}
		}
	}
}
