/*
 * Requests one ranking activity's leaderboard from the server with protocol 22028 and, once the
 * reply arrives, builds a paged table of ten player rows per page, up to six reward tiers and an
 * optional countdown. loadData sends the request. onTaskComplete keeps the response, binds every
 * view, adds this page to the registry's observer list and sets the content. refreshPage and
 * RewardAdapter then read the stored response, so they only work after a successful reply.
 * createTabView and setTabSelected manage the red-dot icon, pairing callback.acquire with
 * callback.release.
 */
package activities.ui;

import android.text.Html;
import android.util.Log;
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

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.image.request.activity.ActivityInfo2;
import app.game.client.image.request.activity.TargetRankResponse;
import timer.SlowTimer;
import app.battle.hud.BattleHud;
import app.rank.main.RankMainPage;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.NetworkWindow;
import app.util.TextHelper;
import app.ui.util.GameUiUtils;

import java.util.Observable;
import java.util.Observer;

public class TargetRankPage2 extends NetworkWindow implements Observer {
	/**
	 * Copied from rankData.activityId; it is both the request key in loadData and the key passed
	 * to response.getRank everywhere else.
	 */
	public int rankId;
	/**
	 * Assigned only in onTaskComplete, so it is null until the first 22028 reply; refreshPage and
	 * the adapters dereference it without checks.
	 */
	public TargetRankResponse response;
	public TextView myRankText;
	public TextView countDownText;
	public ActivityInfo2 rankData;
	public Button prevButton;
	public Button nextButton;
	public GameVerticalScrollView scrollView;
	public TargetRankNotifier registry;
	/**
	 * These row view arrays have length 10, one slot per visible row, and stay null until
	 * onTaskComplete fills them from the inflated layout.
	 */
	public	TextView[] rankNumberViews;
	public TextView[] nameViews;
	public TextView[] countViews;
	public ImageView[] headIcons;
	public LinearLayout[] itemLayouts;
	/**
	 * The reward arrays have length 6, so at most six reward tiers from the response are ever
	 * shown.
	 */
	public LinearLayout[] rewardLayouts;
	public ImageView[] rankBgViews;
	public GridView[] rewardGrids;
	public TextView[] rewardTitles;
	public RewardAdapter[] rewardAdapters;
	/**
	 * Zero-based page index; refreshPage shows players currentPage*10 through currentPage*10+9.
	 */
	public int currentPage;
	public int pageCount;
	/**
	 * Each acquire in createTabView is matched by one release in setTabSelected when the red dot
	 * is cleared.
	 */
	public ActionListWindow callback;

	public TargetRankPage2(ActivityInfo2 rankData, TargetRankNotifier registry, ActionListWindow callback) {
		rankId = rankData.activityId;
		setTitle(rankData.title);		
		this.rankData = rankData;
		this.registry = registry;
		this.callback = callback;
	}


	/**
	 * Clears the red dot only when the tab becomes selected while the icon shows. The "seen" mark
	 * depends on type: type 2 saves the current value, type 1 saves the day, and type 0 stores 1
	 * in messageCounts, which createTabView compares with -1. Any other type leaves the icon as it
	 * is.
	 */
	@Override
	public void setTabSelected(boolean selected) {		
		super.setTabSelected(selected);

		if( selected && isIconVisible() ) {
			if( rankData.type == 2 ) {
				setIconVisible(false);
				callback.release();
				GameUiUtils.saveRedDotValue(activity, rankData.activityId, rankData.value);
			}
			else if( rankData.type == 1 ) {
				setIconVisible(false);
				callback.release();
				GameUiUtils.saveRedDotDay(activity, rankData.activityId);			
			}
			else if( rankData.type == 0 ) {
				setIconVisible(false);
				callback.release();
				ServerConfig.messageCounts.put(rankData.activityId, 1);
			}
		}
	}
	
	@Override
	public void onResume() {
		
	}

	@Override
	public void onHide() {
		
	}

	
	/**
	 * Removes this page from the SlowTimer observers so update is no longer driven from there
	 * while suspended.
	 */
	@Override
	public void onSuspend() {
		SlowTimer.getInstance().deleteObserver(this);
	}

	/**
	 * createProtocol hands back the request object for 22028, and rankId must be set on it before
	 * sendIdsWithFlag; the reply comes back through onTaskComplete.
	 */
	@Override
	public void loadData() {
		GameSession session = GameSession.instance;
		TargetRankResponse task = (TargetRankResponse) session.createProtocol(22028);

		task.rankId = rankId;
		
		Log.d("Prot", "doProtocol 22028 send");
		session.sendIdsWithFlag(false, this, 22028);
	}

	@Override
	public void onRefresh() {
		
	}

	
	@Override
	public View createBottomView() {
		return null;
	}

	
	public void refreshPage() {
		// With zero or one page both buttons are disabled; otherwise prev is off on the first page
		// and next is off on the last page.
		if(pageCount == 1 || pageCount == 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else {
			prevButton.setEnabled(currentPage == 0 ? false : true);
			nextButton.setEnabled(currentPage == pageCount - 1 ? false : true);
		}
		
		int max = rankNumberViews.length;
		for( int i=0; i<max; ++i ) {
			// When totalCount is 0 the loop touches no row, so rows keep whatever visibility the
			// layout gave them.
			if(response.getRank(rankId).totalCount > 0) {
				// Rows past the end of players are hidden. With 25 players on page 2, indices 20
				// to 24 fill rows 0 to 4 and rows 5 to 9 are set to GONE.
				if(currentPage * 10 + i >= response.getRank(rankId).players.size()) {
					itemLayouts[i].setVisibility(View.GONE);
					continue;
				}
				itemLayouts[i].setVisibility(View.VISIBLE);
				TargetRankResponse.RankPlayer player = response.getRank(rankId).players.get(currentPage * 10 + i);
				int resId = R.drawable.bg_selector_list_item;
				// Odd rows get the dark selector, so backgrounds alternate down the page.
				if( (i % 2) != 0 ) {
					resId = R.drawable.bg_selector_list_item_dark;
				}
				itemLayouts[i].setBackgroundResource(resId);
				int rank = response.getRank(rankId).players.get(currentPage * 10 + i).rank;
				// Ranks 1 to 3 show rankBgIds[0] to [2]; other ranks use INVISIBLE rather than
				// GONE, so the row layout keeps its spacing.
				if(rank == 1) {
					rankBgViews[i].setImageResource(RankMainPage.rankBgIds[0]);
					rankBgViews[i].setVisibility(View.VISIBLE);
				} else if(rank == 2) {
					rankBgViews[i].setImageResource(RankMainPage.rankBgIds[1]);
					rankBgViews[i].setVisibility(View.VISIBLE);
				} else if(rank == 3) {
					rankBgViews[i].setImageResource(RankMainPage.rankBgIds[2]);
					rankBgViews[i].setVisibility(View.VISIBLE);
				} else {
					rankBgViews[i].setVisibility(View.INVISIBLE);					
				}
				rankNumberViews[i].setText(String.valueOf(rank));
				
				ImageLoader.displayImageById(player.headIcon, 5, headIcons[i]);

				nameViews[i].setText(player.name);
				countViews[i].setText(String.valueOf(player.count));
			}
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		Log.d("Prot", TextHelper.newBuilder("doProtocol ").append(task.protocolId).append("onCommandFinished").toString());
		// Only protocol 22028 is handled; other completed tasks are just logged.
		if( task.protocolId == 22028 ) {
			response = (TargetRankResponse) task;
			
			// A rank code of 0 shows a toast and returns before onLoadFinished and setContent, so
			// no content is built for that reply.
			if(response.getRank(rankId).code == 0) {
				BattleHud.getInstance().toast.show("COUNT 0 ERROR");
				return;
			}
			
			onLoadFinished();
			
			// A fresh layout is inflated for each reply, and every view array is rebuilt from it.
			ViewGroup root = (ViewGroup) View.inflate(activity, R.layout.target_activities_rank_layout, null);
			
			TextView text = (TextView) root.findViewById(R.id.des_text);			
			text.setText(Html.fromHtml(response.getRank(rankId).description));
			
			scrollView = (GameVerticalScrollView)root.findViewById(R.id.target_rank_scrollview);
			countDownText = (TextView) root.findViewById(R.id.target_rank_count_down);
			myRankText = (TextView) root.findViewById(R.id.tartget_rank_my_rank);
			prevButton = (Button) root.findViewById(R.id.rank_page_previous);
			nextButton = (Button) root.findViewById(R.id.rank_page_next);
			itemLayouts = new LinearLayout[10];
			itemLayouts[0] = (LinearLayout)root.findViewById(R.id.target_rank_item_0);
			itemLayouts[1] = (LinearLayout)root.findViewById(R.id.target_rank_item_1);
			itemLayouts[2] = (LinearLayout)root.findViewById(R.id.target_rank_item_2);	
			itemLayouts[3] = (LinearLayout)root.findViewById(R.id.target_rank_item_3);	
			itemLayouts[4] = (LinearLayout)root.findViewById(R.id.target_rank_item_4);	
			itemLayouts[5] = (LinearLayout)root.findViewById(R.id.target_rank_item_5);
			itemLayouts[6] = (LinearLayout)root.findViewById(R.id.target_rank_item_6);
			itemLayouts[7] = (LinearLayout)root.findViewById(R.id.target_rank_item_7);
			itemLayouts[8] = (LinearLayout)root.findViewById(R.id.target_rank_item_8);
			itemLayouts[9] = (LinearLayout)root.findViewById(R.id.target_rank_item_9);
			rankNumberViews = new TextView[10];
			rankNumberViews[0] = (TextView)root.findViewById(R.id.rank_player_item_ranking_0);
			rankNumberViews[1] = (TextView)root.findViewById(R.id.rank_player_item_ranking_1);
			rankNumberViews[2] = (TextView)root.findViewById(R.id.rank_player_item_ranking_2);
			rankNumberViews[3] = (TextView)root.findViewById(R.id.rank_player_item_ranking_3);
			rankNumberViews[4] = (TextView)root.findViewById(R.id.rank_player_item_ranking_4);
			rankNumberViews[5] = (TextView)root.findViewById(R.id.rank_player_item_ranking_5);
			rankNumberViews[6] = (TextView)root.findViewById(R.id.rank_player_item_ranking_6);
			rankNumberViews[7] = (TextView)root.findViewById(R.id.rank_player_item_ranking_7);
			rankNumberViews[8] = (TextView)root.findViewById(R.id.rank_player_item_ranking_8);
			rankNumberViews[9] = (TextView)root.findViewById(R.id.rank_player_item_ranking_9);
			nameViews = new TextView[10];
			nameViews[0] = (TextView)root.findViewById(R.id.rank_player_item_name_0);
			nameViews[1] = (TextView)root.findViewById(R.id.rank_player_item_name_1);
			nameViews[2] = (TextView)root.findViewById(R.id.rank_player_item_name_2);
			nameViews[3] = (TextView)root.findViewById(R.id.rank_player_item_name_3);
			nameViews[4] = (TextView)root.findViewById(R.id.rank_player_item_name_4);
			nameViews[5] = (TextView)root.findViewById(R.id.rank_player_item_name_5);
			nameViews[6] = (TextView)root.findViewById(R.id.rank_player_item_name_6);
			nameViews[7] = (TextView)root.findViewById(R.id.rank_player_item_name_7);
			nameViews[8] = (TextView)root.findViewById(R.id.rank_player_item_name_8);
			nameViews[9] = (TextView)root.findViewById(R.id.rank_player_item_name_9);
			countViews = new TextView[10];
			countViews[0] = (TextView)root.findViewById(R.id.rank_item_count_0);
			countViews[1] = (TextView)root.findViewById(R.id.rank_item_count_1);
			countViews[2] = (TextView)root.findViewById(R.id.rank_item_count_2);
			countViews[3] = (TextView)root.findViewById(R.id.rank_item_count_3);
			countViews[4] = (TextView)root.findViewById(R.id.rank_item_count_4);
			countViews[5] = (TextView)root.findViewById(R.id.rank_item_count_5);
			countViews[6] = (TextView)root.findViewById(R.id.rank_item_count_6);
			countViews[7] = (TextView)root.findViewById(R.id.rank_item_count_7);
			countViews[8] = (TextView)root.findViewById(R.id.rank_item_count_8);
			countViews[9] = (TextView)root.findViewById(R.id.rank_item_count_9);
			headIcons = new ImageView[10];
			headIcons[0] = (ImageView)root.findViewById(R.id.rank_player_head_icon_0);
			headIcons[1] = (ImageView)root.findViewById(R.id.rank_player_head_icon_1);
			headIcons[2] = (ImageView)root.findViewById(R.id.rank_player_head_icon_2);
			headIcons[3] = (ImageView)root.findViewById(R.id.rank_player_head_icon_3);
			headIcons[4] = (ImageView)root.findViewById(R.id.rank_player_head_icon_4);
			headIcons[5] = (ImageView)root.findViewById(R.id.rank_player_head_icon_5);
			headIcons[6] = (ImageView)root.findViewById(R.id.rank_player_head_icon_6);
			headIcons[7] = (ImageView)root.findViewById(R.id.rank_player_head_icon_7);
			headIcons[8] = (ImageView)root.findViewById(R.id.rank_player_head_icon_8);
			headIcons[9] = (ImageView)root.findViewById(R.id.rank_player_head_icon_9);
			rankBgViews = new ImageView[10];
			rankBgViews[0] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_0);
			rankBgViews[1] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_1);
			rankBgViews[2] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_2);
			rankBgViews[3] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_3);
			rankBgViews[4] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_4);
			rankBgViews[5] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_5);
			rankBgViews[6] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_6);
			rankBgViews[7] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_7);
			rankBgViews[8] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_8);
			rankBgViews[9] = (ImageView)root.findViewById(R.id.rank_player_item_rankbg_9);
			
			rewardLayouts = new LinearLayout[6];
			rewardGrids = new GridView[6];
			rewardAdapters = new RewardAdapter[6];
			rewardTitles = new TextView[6];
			rewardLayouts[0] = (LinearLayout)root.findViewById(R.id.rank_reward_layout_0);
			rewardLayouts[1] = (LinearLayout)root.findViewById(R.id.rank_reward_layout_1);
			rewardLayouts[2] = (LinearLayout)root.findViewById(R.id.rank_reward_layout_2);
			rewardLayouts[3] = (LinearLayout)root.findViewById(R.id.rank_reward_layout_3);
			rewardLayouts[4] = (LinearLayout)root.findViewById(R.id.rank_reward_layout_4);
			rewardLayouts[5] = (LinearLayout)root.findViewById(R.id.rank_reward_layout_5);
			rewardGrids[0] = (GridView)root.findViewById(R.id.target_rank_rewards_0);
			rewardGrids[1] = (GridView)root.findViewById(R.id.target_rank_rewards_1);
			rewardGrids[2] = (GridView)root.findViewById(R.id.target_rank_rewards_2);
			rewardGrids[3] = (GridView)root.findViewById(R.id.target_rank_rewards_3);
			rewardGrids[4] = (GridView)root.findViewById(R.id.target_rank_rewards_4);
			rewardGrids[5] = (GridView)root.findViewById(R.id.target_rank_rewards_5);
			rewardTitles[0] = (TextView)root.findViewById(R.id.target_rank_one_reward);
			rewardTitles[1] = (TextView)root.findViewById(R.id.target_rank_two_reward);
			rewardTitles[2] = (TextView)root.findViewById(R.id.target_rank_three_reward);
			rewardTitles[3] = (TextView)root.findViewById(R.id.target_rank_four_reward);
			rewardTitles[4] = (TextView)root.findViewById(R.id.target_rank_five_reward);
			rewardTitles[5] = (TextView)root.findViewById(R.id.target_rank_six_reward);

			// The countdown text is written once here, and update rewrites it on each tick.
			if(rankData.hasTimer) {
				TextHelper.appendFormattedTime(rankData.remainingTime, new StringBuilder().append(activity.getResources().getString(R.string.S10610)), countDownText);
			}
			
			currentPage = 0;
			// The page count rounds up from totalCount, not from players.size(). For example, 25
			// gives 3 pages and 0 gives 0 pages, which disables both buttons.
			pageCount =(int)Math.ceil(response.getRank(rankId).totalCount / 10.0);
			myRankText.setVisibility(View.INVISIBLE);
			refreshPage();
			// Both listeners receive this page, and they can change currentPage and call
			// refreshPage.
			prevButton.setOnClickListener(new PrevPageListener(this));
			nextButton.setOnClickListener(new NextPageListener2(this));
			
			int max = rewardGrids.length;
			for( int i=0; i<max; ++i ) {
				// Tier slots beyond the number of reward tiers in the response are set to
				// INVISIBLE, so the six slots keep their positions.
				if(i >= response.getRank(rankId).rewardTiers.size()) {
					rewardLayouts[i].setVisibility(View.INVISIBLE);
					continue;
				}
				rewardLayouts[i].setVisibility(View.VISIBLE);
				TargetRankResponse.RewardTier rewardTier = response.getRank(rankId).rewardTiers.get(i);
				// A tier that spans ranks gets the range format, for example minRank 4 and maxRank
				// 10; when the ranks are equal, only maxRank is formatted.
				if((rewardTier.maxRank - rewardTier.minRank) >= 1) {
					rewardTitles[i].setText(String.format(activity.getResources().getString(R.string.nv01s714), rewardTier.minRank, rewardTier.maxRank));
				}
				else {
					rewardTitles[i].setText(String.format(activity.getResources().getString(R.string.nv01s713), rewardTier.maxRank));
				}
				TextHelper.setSelectorColor(0, rewardGrids[i]);
				// Each adapter keeps only its tier index and reads the tier from response each
				// time it is asked, so it follows whatever response is stored.
				rewardAdapters[i] = new RewardAdapter(i);
				rewardGrids[i].setAdapter(rewardAdapters[i]);
			}

			TargetRankNotifier register = registry;
			// The contains check keeps this page from being added twice when several replies
			// arrive.
			if( register.observers.contains(this) == false ) {
				register.observers.add(this);
			}
			setContent(root);	
		}
		
	}

	/**
	 * Each call removes 1000 ms and clamps the time at 0, so the countdown never goes negative.
	 * The text is redrawn only once countDownText exists, meaning after the first successful
	 * reply.
	 */
	@Override
	public void update(Observable o, Object arg) {
		if( rankData.hasTimer ) {
			rankData.remainingTime -= 1000L;
			if( rankData.remainingTime < 0L ) {
				rankData.remainingTime = 0L;
			}
			if(countDownText != null){
				TextHelper.appendFormattedTime(rankData.remainingTime, new StringBuilder().append(activity.getResources().getString(R.string.S10610)), countDownText);
			}
		}
	}

	
	/**
	 * Shows the red dot and calls acquire when the activity has not been marked seen. That mark is
	 * set by setTabSelected, so the icon stays hidden once the tab has been opened.
	 */
	@Override
	public View createTabView(boolean focus) {
		View v = super.createTabView(focus);
		
		setRightIcon(rankData.icon);
		
		// 检查当前是不是应该显示图标
		if( rankData.type == 1 ) {
			if( GameUiUtils.isRedDotDayToday(activity, rankData.activityId) == false ) {
				setIconVisible(true);
				callback.acquire();
			}
		}
		else if( rankData.type == 2 ) {
			if( GameUiUtils.isRedDotValueToday(activity, rankData.activityId, rankData.value) == false ) {
				setIconVisible(true);
				callback.acquire();
			}
		}
		else if( rankData.type == 0 ) {
			// A -1 default from messageCounts means no entry exists yet, so type 0 counts as
			// unseen until setTabSelected stores 1.
			if( ServerConfig.messageCounts.get(rankData.activityId, -1) == -1 ) {
				setIconVisible(true);
				callback.acquire();				
			}
		}
		
		return v;
	}

	
	/**
	 * Feeds one reward tier's items into its GridView.
	 */
	public class RewardAdapter extends BaseAdapter {
		public int tierIndex;
		public RewardAdapter(int index) {
			tierIndex = index;
		}
		@Override
		public int getCount() {
			// The count comes from itemCount, while getView indexes items, so itemCount must not
			// exceed the size of items.
			return response.getRank(rankId).rewardTiers.get(tierIndex).itemCount;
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
		public View getView(int position, View convert, ViewGroup parent) {
			RewardItemHolder holder;
			View itemView;
			
			// New cells are inflated once and their holder is stored as the tag; recycled cells
			// reuse that holder, which is also the click listener.
			if( convert == null ) {
				holder = new RewardItemHolder();
				itemView = View.inflate(activity, R.layout.treasure_item_small, null);
				itemView.setOnClickListener(holder);				

				View item = itemView.findViewById(R.id.bg_layout);
				
				// The background layout params are scaled to 60 percent, so a width of 100 becomes
				// 60. The icon is scaled by the same factor to match.
				ViewGroup.LayoutParams rootParam = item.getLayoutParams();
				rootParam.width = (int) (rootParam.width * 0.6f);
				rootParam.height = (int) (rootParam.height * 0.6f);

				holder.icon = (ImageView) itemView.findViewById(R.id.treasure_item_icon);
				holder.icon.setScaleX(0.6f);
				holder.icon.setScaleY(0.6f);				
				holder.countText = (TextView) itemView.findViewById(R.id.treasure_item_count);
				
				itemView.setTag(holder);
			}
			else {
				itemView = convert;
				holder = (RewardItemHolder) itemView.getTag();
			}

			TargetRankResponse.RewardTier.RewardItem item = response.getRank(rankId).rewardTiers.get(tierIndex).items.get(position);
			ImageLoader.displayImageById(item.treasureType, 12, holder.icon);
			
			// The count label is always hidden in these cells.
			holder.countText.setVisibility(View.GONE);

			// These holder fields are overwritten on every bind, so a recycled cell opens the
			// details of the item it currently shows.
			holder.name = item.name;
			holder.amount = item.amount;
			holder.treasureType = item.treasureType;
			holder.description = item.description;
			
			return itemView;
		}
		
		/**
		 * Holds a cell's views plus the reward fields that are passed to the detail panel when the
		 * cell is tapped.
		 */
		public class RewardItemHolder implements View.OnClickListener {
			
			public ImageView icon;
			public TextView countText;

			public String name;
			public int amount;
			public int treasureType;
			public String description;
			
			@Override
			public void onClick(View v) {
				// Plays the button sound, then opens a TreasureUsePanel built from the holder's
				// current name, amount, type and description through host.
				GameUiUtils.playButtonSound((byte)0);
				TreasureUsePanel window = new TreasureUsePanel(activity, TargetRankPage2.this.tabWindow.tabWindow, name, amount, treasureType, description);
				host.openWindow(window);
			}
		}
}
	
}
