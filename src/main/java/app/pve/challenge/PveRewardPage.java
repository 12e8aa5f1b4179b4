/*
 * Lists the challenge's level rewards from the cached RouteTable of 21011 and TrackerState of
 * 21008. The constructor turns two day counts from the table into start and end dates.
 * LevelAdapter shows a header row, then one row per route with three reward grids. Each grid gets
 * its own RewardItemAdapter, and tapping an item opens a TreasureUsePanel with that item's name,
 * count, id and description.
 */
package app.pve.challenge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.protocol.cell.RouteEntry;
import app.protocol.cell.RouteTable;
import app.protocol.cell.TrackerState;
import app.treasure.ui.RewardItem;
import app.treasure.ui.TreasureUsePanel;
import app.ui.window.AbstractWindow;
import app.ui.window.ScrollWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PveRewardPage extends ScrollWindow {
	public String startDate;
	public String endDate;
	
	public LevelAdapter levelAdapter;
	
	public RouteTable rewardData;
	public TrackerState pveData;
	
	public PveRewardPage(GameActivity activity, AbstractWindow parent) {
		super(activity, parent);
		
		GameSession session = GameSession.INSTANCE;
		
		rewardData = (RouteTable) session.getRequest(21011);
		pveData = (TrackerState) session.getRequest(21008);
		
		// Both dates are day offsets from pveData.endTime: version and routeCount are multiplied
		// by the milliseconds in a day in long arithmetic, so the product cannot overflow int. For
		// example, version 2 adds 172,800,000 ms.
		long start = rewardData.version * 24L * 60L * 60L * 1000L + pveData.endTime;
		long end = rewardData.routeCount * 24L * 60L * 60L * 1000L + pveData.endTime;
		
		// The pattern is year, month and day with Chinese unit characters, formatted in the
		// device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		
		startDate = format.format(new Date(start));
		
		endDate = format.format(new Date(end));
	}
	
	@Override
	public View createContent() {
		ViewGroup view = (ViewGroup) View.inflate(activity, R.layout.noscroll_listview_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.item_list);
		listView.setAdapter(levelAdapter = new LevelAdapter());
		return view;
	}
	
	public class LevelAdapter extends BaseAdapter{
		public int getCount() {
			// One row more than entryCount for the header; routes must hold at least entryCount
			// entries, since row i reads routes.get(i - 1).
			return rewardData.entryCount + 1;
		}
		
		public Object getItem(int i) {
			return i;
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int i, View convertView, ViewGroup parent) {
			LevelHolder holder;
			View view = convertView;
			// Rows are recycled through the LevelHolder kept in the tag, so both branches below
			// set the visibility of every view in the row.
			if(convertView == null){
				holder = new LevelHolder();
				
				view = View.inflate(activity, R.layout.pve_level_reward, null);
				
				holder.levelText = (TextView) view.findViewById(R.id.pve_level);
				holder.passIcon = (ImageView) view.findViewById(R.id.pve_pass);
				
				holder.baseRewards = (GridView) view.findViewById(R.id.pve_base_rewards);
				holder.extra1Rewards = (GridView) view.findViewById(R.id.pve_extra_1_rewards);
				holder.extra2Rewards = (GridView) view.findViewById(R.id.pve_extra_2_rewards);
				
				holder.baseTitle = (TextView) view.findViewById(R.id.base_reward_title);
				holder.extra1Title = (TextView) view.findViewById(R.id.extra_1_reward_title);
				holder.extra2Title = (TextView) view.findViewById(R.id.extra_2_reward_title);
				
				view.setTag(holder);
			}else{
				holder = (LevelHolder) convertView.getTag();
			}
			
			// Header row: grids hidden, three titles shown, the two extra titles carrying the
			// start and end dates, background cleared.
			if(i == 0) {
				holder.levelText.setVisibility(View.INVISIBLE);
				holder.passIcon.setVisibility(View.INVISIBLE);
				
				holder.baseRewards.setVisibility(View.GONE);
				holder.extra1Rewards.setVisibility(View.GONE);
				holder.extra2Rewards.setVisibility(View.GONE);
				
				holder.baseTitle.setVisibility(View.VISIBLE);
				holder.baseTitle.setText(R.string.nv01s963);
				
				holder.extra1Title.setVisibility(View.VISIBLE);
				holder.extra1Title.setText(String.format(activity.getString(R.string.nv01s964), startDate));
				
				holder.extra2Title.setVisibility(View.VISIBLE);
				holder.extra2Title.setText(String.format(activity.getString(R.string.nv01s965), endDate));
				
				view.setBackgroundResource(0);
				
				return view;
			}
			
			final RouteEntry entry = rewardData.routes.get(i - 1);
			
			// A level counts as passed when fixCount is above the row index; for example, fixCount
			// 3 gives rows 1 and 2 the pass icon and shows row 3's index text.
			if(pveData.fixCount > i) {
				holder.passIcon.setVisibility(View.VISIBLE);
				holder.levelText.setVisibility(View.INVISIBLE);
			} else {
				holder.passIcon.setVisibility(View.INVISIBLE);
				holder.levelText.setVisibility(View.VISIBLE);
				holder.levelText.setText(String.format(activity.getString(R.string.nv01s959), entry.index));
			}
			
			holder.baseTitle.setVisibility(View.GONE);
			holder.extra1Title.setVisibility(View.GONE);
			holder.extra2Title.setVisibility(View.GONE);
			
			holder.baseRewards.setVisibility(View.VISIBLE);
			holder.extra1Rewards.setVisibility(View.VISIBLE);
			holder.extra2Rewards.setVisibility(View.VISIBLE);
			
			// A new adapter is made for each grid on every bind, so a recycled row never keeps the
			// previous route's items.
			RewardItemAdapter adapter = new RewardItemAdapter();
			adapter.items = entry.primary;
			holder.baseRewards.setAdapter(adapter);
			
			adapter = new RewardItemAdapter();
			adapter.items = entry.secondary;
			holder.extra1Rewards.setAdapter(adapter);
			
			adapter = new RewardItemAdapter();
			adapter.items = entry.tertiary;
			holder.extra2Rewards.setAdapter(adapter);
			
			// Even rows get the dark background and odd rows the light one.
			if(i % 2 == 0) {
				view.setBackgroundResource(R.drawable.bg_selector_list_item_dark);
			} else {
				view.setBackgroundResource(R.drawable.bg_selector_list_item);
			}
			
			return view;
		}
		
		public class LevelHolder {
			public TextView levelText;
			public ImageView passIcon;
			public GridView baseRewards;
			public GridView extra1Rewards;
			public GridView extra2Rewards;
			
			public TextView baseTitle;
			public TextView extra1Title;
			public TextView extra2Title;
		}
	}
	
	public class RewardItemAdapter extends BaseAdapter {
		/**
		 * Must be set before the adapter is attached, since getCount reads its size.
		 */
		public ArrayList<RewardItem> items;
		
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ItemClickListener item;
			View view = convertView;
			// ItemClickListener serves as both view holder and click handler. Its item fields are
			// rewritten on every bind, so a tap always opens the item the cell currently shows.
			if(convertView == null){
				view = View.inflate(activity, R.layout.treasure_item_small, null);
				item = new ItemClickListener();
				
				item.icon = (ImageView) view.findViewById(R.id.treasure_item_icon);
				
				item.countView = (TextView) view.findViewById(R.id.treasure_item_count);
				
				view.setOnClickListener(item);
				
				view.setTag(item);
			}else{
				item = (ItemClickListener) convertView.getTag();
			}
			
			final RewardItem rewardItem = items.get(i);
			
			ImageLoader.displayImageById(rewardItem.id, 12, item.icon);
			
			// Count text is x followed by the count; for example, 5 gives x5.
			item.countView.setText(new StringBuilder("x").append(rewardItem.count).toString());
			
			item.itemName = rewardItem.name;
			item.itemDesc = rewardItem.description;
			item.itemId = rewardItem.id;
			item.itemCount = rewardItem.count;
			
			return view;
		}
		
		public class ItemClickListener implements View.OnClickListener{
			public ImageView icon;
			public TextView countView;
			public String itemName;
			public String itemDesc;
			public int itemId;
			public int itemCount;
			
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
					
				TreasureUsePanel treasureUsePanel = new TreasureUsePanel(activity, PveRewardPage.this, itemName, itemCount, itemId, itemDesc);
				host.push(treasureUsePanel);
			}
		}
	}

	@Override
	public View createBottomView() {
		// Empty horizontal layout, so the bottom bar holds no buttons.
		LinearLayout layout = new LinearLayout(GameActivity.instance);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return layout;
	}

	
	public void onPause() {
	}

	
	public void onStop() {
	}

	
	public void onDestroy() {
	}

	
	public void onCreate() {
	}

	@Override
	public void onResume() {
	}

	// The host calls onShow, onHide and onSuspend; this page keeps its own lifecycle names.
	@Override
	public void onShow() {
		onCreate();
		onResume();
	}

	@Override
	public void onHide() {
		onPause();
	}

	@Override
	public void onSuspend() {
		onStop();
		onDestroy();
	}

	@Override
	public void onRefresh() {
	}
}
