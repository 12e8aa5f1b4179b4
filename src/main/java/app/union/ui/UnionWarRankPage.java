/*
 * Shows union-war rank rewards from session packet 5055, with the packet's cityName rendered as
 * HTML rule text above a list that has one row per rank band. Each row shows its rank or range and
 * one or two grids of reward icons. Each grid is run by its own RankRewardAdapter over the row's
 * extra or regular items. Tapping an icon opens a TreasureUsePanel for that item. The packet is
 * read once when the content view is built, and onShow and onRefresh do nothing.
 */
package app.union.ui;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.ServerInfo;
import app.net.legacy.CityDataPacket;
import app.rank.main.RankMainPage;
import app.treasure.ui.TreasureUsePanel;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

/**同盟排行奖励列表页*/
public class UnionWarRankPage extends AbstractWindow{

	/**
	 * Read once in createContentView, and both adapters index into its buildings list.
	 */
	public CityDataPacket rankData;
	
	public RankAdapter rankAdapter;
	
	public UnionWarRankPage(GameActivity owner) {
		super(owner, null);
		
		setTitleRes(R.string.nv01s720);
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public View createContentView() {
		GameSession session = GameSession.INSTANCE;
		// The same packet supplies the rule text set just below and every row and reward cell.
		rankData = (CityDataPacket)session.createTask(5055);
		View contentView = View.inflate(activity, R.layout.union_war_union_rank_layout, null);
		((TextView)contentView.findViewById(R.id.union_war_union_reward_rule)).setText(Html.fromHtml(rankData.cityName));
		
		ListView listView = (ListView)contentView.findViewById(R.id.union_war_union_rank);
		rankAdapter = new RankAdapter();
		listView.setAdapter(rankAdapter);
		
		return contentView;
	}

	@Override
	public View createBottomView() {
		return null;
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}
	
	public class RankAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			// Rows follow buildingCount, which must not exceed the size of buildings, since
			// getView reads buildings.get(position).
			return rankData.buildingCount;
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
			RankViewHolder holder;
			if (convertView == null) {
				holder = new RankViewHolder();
				convertView = View.inflate(activity, R.layout.union_war_union_rank_item, null);
				holder.upLayout = (LinearLayout)convertView.findViewById(R.id.union_war_union_rank_item_up);
				LinearLayout down = (LinearLayout)convertView.findViewById(R.id.union_war_union_rank_item_down);
				
				holder.rankText = (TextView)convertView.findViewById(R.id.union_war_union_item_ranking);
				holder.upName = (TextView)convertView.findViewById(R.id.union_war_union_reward_name_up);
				holder.downName = (TextView)convertView.findViewById(R.id.union_war_union_reward_name_down);
				
				holder.upList = (GridView)convertView.findViewById(R.id.item_list_up);
				holder.downList = (GridView)convertView.findViewById(R.id.item_list_down);

				holder.rankBackground = (ImageView) convertView.findViewById(R.id.union_war_union_item_rankbg);
				
				convertView.setTag(holder);
			}else {
				holder = (RankViewHolder)convertView.getTag();
			}

			CityDataPacket.CityItem item  = rankData.buildings.get(position);

			//排名
			if(item.groupIndex == 1 && item.index == 1){
				// Bands 1, 2 and 3 whose groupIndex equals index get the three top background
				// images and larger text, with the index shown alone.
				holder.rankBackground.setImageResource(RankMainPage.RANK_BG_IDS[0]);
				holder.rankBackground.setVisibility(View.VISIBLE);
				holder.rankText.setTextSize(16);
				holder.rankText.setText(String.valueOf(item.index));

			} else if(item.groupIndex == 2 && item.index == 2){
				holder.rankBackground.setImageResource(RankMainPage.RANK_BG_IDS[1]);
				holder.rankBackground.setVisibility(View.VISIBLE);
				holder.rankText.setTextSize(16);
				holder.rankText.setText(String.valueOf(item.index));

			} else if (item.groupIndex == 3 && item.index == 3) {
				holder.rankBackground.setImageResource(RankMainPage.RANK_BG_IDS[2]);
				holder.rankBackground.setVisibility(View.VISIBLE);
				holder.rankText.setTextSize(16);
				holder.rankText.setText(String.valueOf(item.index));

			} else {
				holder.rankBackground.setVisibility(View.INVISIBLE);

				holder.rankText.setTextSize(12);	// 字号调整到12
				// rankF is the gap between index and groupIndex: groupIndex 4 with index 10 gives
				// 6, so both numbers go through the nv01s531 format, while 5 and 5 give 0 and only
				// the index is shown.
				int rankF = item.index - item.groupIndex;

				if (rankF >= 1) {
					String rankFormat = activity.getResources().getString(R.string.nv01s531);
					// groupIndex fills the format's first placeholder and index the second.
					String rankStr = String.format(rankFormat, item.groupIndex, item.index);
					holder.rankText.setText(rankStr);
				} else {
					holder.rankText.setText(String.valueOf(item.index));
				}
			}
			
			//奖励
			if(item.hasExtra == 1){					//有附加奖励
				// Rows with extra rewards show the upper grid over extraItems; otherwise it is
				// hidden, which also hides a layout left visible by a recycled row.
				holder.upName.setText(R.string.S09971);
				holder.upAdapter = new RankRewardAdapter(position, true);
				holder.upList.setAdapter(holder.upAdapter);
				holder.upLayout.setVisibility(View.VISIBLE);
			}else {
				holder.upLayout.setVisibility(View.GONE);
			}
			
			holder.downName.setText(R.string.nv01s723);
			// The lower grid always shows the regular items, and new adapters are made on each
			// bind so a recycled row lists the rewards of its current position.
			holder.downAdapter = new RankRewardAdapter(position, false);
			holder.downList.setAdapter(holder.downAdapter);
			
			return convertView;
		}
		
		public class RankViewHolder{
			public LinearLayout upLayout;
			public TextView rankText, upName, downName;
			public GridView upList, downList;
			public RankRewardAdapter upAdapter, downAdapter;
			public ImageView rankBackground;
		}
	}
	
	public class RankRewardAdapter extends BaseAdapter{

		/**
		 * Row position in buildings, and whether to read the extra lists (true) or the regular
		 * ones (false).
		 */
		public int index;
		public boolean isAward;
		
		public RankRewardAdapter(int index, boolean isAward) {
			this.index = index;
			this.isAward = isAward;
		}
		@Override
		public int getCount() {
			
			int count;
			if (isAward) {
				// Counts come from extraCount or subCount, which must not exceed the matching
				// list's size, since getView reads those lists by position.
				count = rankData.buildings.get(index).extraCount;
			}else {
				count = rankData.buildings.get(index).subCount;
			}
			
			return count;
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
			RankRewardViewHolder holder;
			if (convertView == null) {
				holder = new RankRewardViewHolder();
				convertView = View.inflate(activity, R.layout.treasure_item_small2, null);

				// Shrinks the cell background to 70% only when a cell is inflated, so recycled
				// cells are not shrunk again; the compound assignment truncates to int, so a width
				// of 75 becomes 52.
				FrameLayout bgLayout = (FrameLayout)convertView.findViewById(R.id.bg_layout);
				ViewGroup.LayoutParams layoutParams = bgLayout.getLayoutParams();
				layoutParams.width *= (0.7f);
				layoutParams.height *= (0.7f);
				bgLayout.setLayoutParams(layoutParams);

				holder.icon = (ImageView)convertView.findViewById(R.id.treasure_item_icon);
				// The icon is scaled by 0.7 as a view transform, which leaves its layout size
				// unchanged.
				holder.icon.setScaleX(0.7f);
				holder.icon.setScaleY(0.7f);
				holder.countText = (TextView)convertView.findViewById(R.id.treasure_item_count);

				// The holder itself is the click listener, so a click uses whatever item values
				// the last bind stored in it.
				convertView.setOnClickListener(holder);
				convertView.setTag(holder);
			}else {
				holder = (RankRewardViewHolder)convertView.getTag();
			}

			ServerInfo item;
			if (isAward) {
				item = rankData.buildings.get(index).extraItems.get(position);
			}else {
				item = rankData.buildings.get(index).subItems.get(position);
			}

			//设置图标
			ImageLoader.displayImageById(item.retries, 12, holder.icon);
			//隐藏数量
			holder.countText.setVisibility(View.GONE);

			// The holder keeps the item's address, label, retries and timeout as name,
			// description, item id and count, which onClick passes on to TreasureUsePanel.
			holder.name = item.address ;			
			holder.description = item.label;			
			holder.itemId = item.retries ;
			holder.itemCount = item.timeout ;
			
			return convertView;
		}
		
		public class RankRewardViewHolder implements View.OnClickListener{
			public ImageView icon;
			public TextView countText;
			public String name ,description;
			public int itemCount ,itemId ;
			@Override
			public void onClick(View v) {

				GameUiUtils.playButtonSound((byte) 0);

				// Opens the item panel through the page's host, using the values from the last
				// bind.
				TreasureUsePanel treasureInfoPage = new TreasureUsePanel(activity, tabWindow,name,itemCount,itemId,description);
				host.open(treasureInfoPage);
			}
			
		}
	}

}
