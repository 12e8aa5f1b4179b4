/*
 * Shows a paged list of reports with pull-to-refresh, a page navigator and three action buttons.
 * Paging state comes from the session's cached packet 20002, whose rows field serves as the
 * current page and columns as the page count. Row contents are a copy of the TaskManager's
 * configInfo.slots list. setPage requests another page, and onTaskComplete reports errors and
 * calls reload, which refreshes the rows, the navigator and the pull modes.
 */
package app.intel.army;

import android.graphics.Color;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.network.action.CityQueryAction;
import app.network.action.TaskCenterAction;
import app.model.army.ActionParams;
import app.protocol.packet.ShopItem;
import app.protocol.packet.SlotListPacket;
import app.game.client.image.request.basic.PlayerInfo;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.PullListPanel;
import game.net.task.TaskManager;

import java.util.ArrayList;

public class ReportListPage extends AbstractWindow implements RequestCallback{
	public PullListPanel listPage;
	public SlotListPacket reportData;

	public ReportAdapter adapter;
	public PageNavigator bottomPanel;
	public int posX;
	public int posY;
	
	public ReportListPage(int nameId){
		super(GameActivity.instance, null);
		setTitle(GameActivity.instance.getString(nameId));
		reportData=(SlotListPacket)GameSession.INSTANCE.getData(20002);
	}
	
	@Override
	public void onShow() {
		// reload uses bottomPanel and listPage without null checks, so both the content view and
		// the bottom view must exist before the page is shown.
		reload();
	}

	@Override
	public void onHide() {
	}

	public void setPage(int page){
		// A page is requested only if it differs from rows and lies within 1..columns. The page
		// number goes into slotIndex with mode 0, and the navigator labels are shown either way.
		if(page!=reportData.rows&&page>0&&page<=reportData.columns){
			GameActivity.instance.showLoading();
			reportData.slotIndex =page;
			reportData.mode = 0;
			GameSession.INSTANCE.requestData(true,this,20002);
		}
		bottomPanel.showPageLabels();
	}

	public final void updateRefreshMode(){
		// Sets pull directions from rows and columns: 1 of 4 allows only pull-up, 1 of 1 disables
		// pulling, 2 of 4 allows both, and 4 of 4 allows only pull-down. A rows value of 0 or
		// below is treated like the first page.
		if(reportData.rows<=1){
			if(reportData.rows<reportData.columns){
				listPage.pullListView.onRefreshComplete();
				listPage.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
			else{
				listPage.pullListView.onRefreshComplete();
				listPage.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		}
		else{
			if(reportData.rows<reportData.columns){
				listPage.pullListView.onRefreshComplete();
				listPage.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			else{
				listPage.pullListView.onRefreshComplete();
				listPage.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
	
	public final void reload(){
		// Rows are reloaded from TaskManager and the empty-state view is recomputed before the
		// navigator is updated.
		if(adapter!=null){
			adapter.reloadItems();
			listPage.notifyDataChanged();
			listPage.updateEmptyState();
		}
		bottomPanel.setCurrentPage(reportData.rows);
		bottomPanel.setTotalPages(reportData.columns);
		updateRefreshMode();
	}
	
	@Override
	public View createContentView() {
		listPage = new PullListPanel();
		listPage.listView.setDividerHeight(0);
		listPage.setEmptyTextResId(R.string.S10614);
		adapter=new ReportAdapter();
		listPage.pullListView.setAdapter(adapter);
		listPage.updateEmptyState();
		return listPage.root;
	}

	/**
	 * The rows are a copy of the task list, so later TaskManager changes show up only after
	 * reloadItems runs again.
	 */
	public class ReportAdapter extends BaseAdapter{
		public ArrayList<ShopItem> items;
		
		public ReportAdapter(){
			reloadItems();
		}
		public void reloadItems(){
			// TaskManager reloads its data first. Then configInfo.slots becomes the tracked list,
			// and a clone of that list becomes this adapter's rows.
			TaskManager.getInstance().reloadData();			
			TaskManager obj = TaskManager.getInstance();
			if (obj.trackedTasks == null){
				obj.trackedTasks = new ArrayList<>(0);
			}
			
			this.items = (ArrayList<ShopItem>) (obj.trackedTasks = obj.configInfo.slots).clone();

			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			IntelItemViews holder;
			View view;
			// On first use the row layout is inflated and all of its child views are stored in a
			// holder tag; recycled rows fetch that holder back.
			if(convertView==null){
				holder = new IntelItemViews();
				view = View.inflate(activity, R.layout.intell_report_item_layout, null);
				holder.intelIcon = (ImageView) view.findViewById(R.id.img_intell_icon);
				holder.reportName = (TextView) view.findViewById(R.id.txt_report_name);
				holder.departureIcon = (ImageView) view.findViewById(R.id.img_departure_icon);
				holder.departureName = (TextView) view.findViewById(R.id.txt_departure_name);
				holder.departurePos = (TextView) view.findViewById(R.id.txt_departure_pos);
				holder.targetIcon = (ImageView) view.findViewById(R.id.img_target_icon);
				holder.targetType = (TextView) view.findViewById(R.id.txt_target_type);
				holder.targetPos = (TextView) view.findViewById(R.id.txt_target_pos);
				holder.remainTime = (TextView) view.findViewById(R.id.txt_remain_time);
				holder.editLayout = (LinearLayout) view.findViewById(R.id.info_layout);
				view.setTag(holder);
			}else{
				holder=(IntelItemViews)convertView.getTag();
				view=convertView;
			}
			final ShopItem item=items.get(position);
			// The flag image is chosen from categoryId at size 16. The departure and target icons
			// come from the count/tag and level/icon pairs.
			ImageLoader.displayImage(IntelligenceItemViews.flagName(item.categoryId),16,holder.intelIcon);
			IntelligenceItemViews.loadIcon(holder.departureIcon,item.count,item.tag);
			IntelligenceItemViews.loadIcon(holder.targetIcon,item.level,item.icon);
			holder.reportName.setText(item.ownerName);
			// Categories 12, -12, 13 and -13 hide the info layout; every other category fills the
			// departure and target fields.
			if(item.categoryId!=12&&item.categoryId!=-12&&item.categoryId!=13&&item.categoryId!=-13) {				
				holder.departureName.setText(item.name);
				// Positions are shown as "[x,y]"; for example, templateId 120 and stock 45 give
				// "[120,45]".
				TextHelper.appendIntStringToView(TextHelper.newBuilder("[").append(item.templateId).append(","), 
                        item.stock, 
                        "]", holder.departurePos);

				holder.targetType.setText(item.description);

				// When both levels are -1, the position text is made invisible but keeps its
				// space, and targetIcon is drawn from item.icon at size 32. Otherwise minLevel and
				// maxLevel are shown as "[min,max]".
				if (item.minLevel == -1 && item.maxLevel == -1){
					holder.targetPos.setVisibility(View.INVISIBLE);
					holder.editLayout.setVisibility(View.VISIBLE);
					ImageLoader.displayImage(item.icon, 32, holder.targetIcon);
				}else{
					TextHelper.appendIntStringToView(TextHelper.newBuilder("[").append(item.minLevel).append(","), 
	                        item.maxLevel, 
	                        "]", holder.targetPos);
					holder.targetPos.setVisibility(View.VISIBLE);
					holder.editLayout.setVisibility(View.VISIBLE);
				}
			}else {
				holder.editLayout.setVisibility(View.GONE);
			}
			long reportTime = item.extraValue;
			StringBuffer buffer = UiUtils.buffer;
			// The report time is shifted by the player's timeOffset from session packet 1; a sum
			// of zero or less shows "00:00:00".
			long millis = reportTime + ((PlayerInfo) GameSession.INSTANCE.getData(1)).timeOffset;
			String timeText;
			if (millis <= 0L) {
				timeText = "00:00:00";
			} else {
				//按UTC格式化报告时间
				Time utcTime = new Time("UTC");
				utcTime.set(millis);
				// Minutes and seconds are padded to two digits, so minute 5 shows "05". Month
				// (zero-based, hence +1), day and hour are not padded, and the date and the clock
				// time go on separate lines.
				String second = utcTime.second < 10 ? "0" + utcTime.second : "" + utcTime.second;
				String minute = utcTime.minute < 10 ? "0" + utcTime.minute : "" + utcTime.minute;
				timeText = utcTime.year + "-" + (utcTime.month + 1) + "-" + utcTime.monthDay + "\n" + utcTime.hour + ":" + minute + ":" + second;
			}
			holder.remainTime.setText(timeText);
			// Status 1 greys every text field. Any other status colors the report name by
			// category, uses white for names, and uses the number color for positions and time.
			if(item.status == 1) {//已经读取过了
				int color = activity.getResources().getColor(R.color.gray);
				
				holder.reportName.setTextColor(color);
				holder.departureName.setTextColor(color);
				holder.departurePos.setTextColor(color);

				holder.targetType.setTextColor(color);
				holder.targetPos.setTextColor(color);
				 
				holder.remainTime.setTextColor(color);
			}
			else {
				int colorReportName = activity.getResources().getColor(R.color.golden);
				final int colorName = activity.getResources().getColor(R.color.white);
				// Categories -5, -4, -3, 1, 2 and 11 get red, 0 gets a yellow-green, and any other
				// category gets an opaque yellow.
				if(item.categoryId==-5||item.categoryId==-4||item.categoryId==-3) {
					colorReportName=Color.RED;
				}else if (item.categoryId==0){
					colorReportName=0xffd6ff00;
				}else if (item.categoryId==1|| item.categoryId==2||item.categoryId==11){
					colorReportName=Color.RED;
				}else 
					colorReportName=0xffffd600;
				
				holder.reportName.setTextColor(colorReportName);				
				holder.departureName.setTextColor(colorName);
				holder.targetType.setTextColor(colorName);
				
				final int colorNumber = activity.getResources().getColor(R.color.window_content_number);
				holder.departurePos.setTextColor(colorNumber);
				holder.targetPos.setTextColor(colorNumber);
				holder.remainTime.setTextColor(colorNumber);
			}			
			// Marking the session packet's slot at the same position with status 1 makes the row
			// grey the next time it is bound. The query carries the item, its extraText as the
			// name and its entryId as serverId, with this tab window as the source.
			view.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					String extText = item.extraText;
					SlotListPacket packet = (SlotListPacket) GameSession.INSTANCE.getData(20002);
					packet.slots.get(position).status = 1;
					ActionParams params = new ActionParams();
					params.name = item.extraText;
					params.serverId = item.entryId;
					params.info = item;
					params.sourceWindow = ReportListPage.this.tabWindow;
					new CityQueryAction(params).sendRequest();
				}
			});
			return view;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}
	
	@Override
	public void onTaskComplete(RequestTask task) {
		// Only protocol 20002 is handled. The pull animation ends first; error code -1 shows the
		// server message as a toast and -10 shows a fixed dialog. The list reloads in every case.
		if (task.protocolId==20002) {
			listPage.pullListView.onRefreshComplete();
			if(task.errorCode ==-1)
			{
				BattleHud.getInstance().toast.show(task.errorMessage);
			}
			else if(task.errorCode ==-10)
			{
				GameUiUtils.showMessageDialogRes(R.string.nv01s117, null);
			}
			reload();
			GameActivity.instance.hideLoading();
		}
	}
	
	@Override
	public View createBottomView() {
		bottomPanel = new PageNavigator(activity);
		RelativeLayout layout = (RelativeLayout)View.inflate(activity,R.layout.intelligence_battle_report_bottom,null);
		// The navigator starts at rows of columns pages, and page picks from it go through
		// setPage.
		bottomPanel.setCurrentPage(reportData.rows);
		bottomPanel.setTotalPages(reportData.columns);
		Button button = (Button)layout.findViewById(R.id.btn_event);
		
		// Each of the three buttons plays the click sound and sends a TaskCenterAction with its
		// own code and this tab window.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				new TaskCenterAction((byte) 3, tabWindow).sendRequest();
			}
		});
		
		button = (Button)layout.findViewById(R.id.btn_return);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				new TaskCenterAction((byte) 2, tabWindow).sendRequest();
			}
		});
		
		button = (Button)layout.findViewById(R.id.btn_report);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameUiUtils.playButtonSound((byte) 0);
				new TaskCenterAction((byte) 1, tabWindow).sendRequest();
			}
		});
		
		bottomPanel.listener = new PageNavigator.PageSelectListener() {
			@Override
			public void onPageSelected(int page) {
				setPage(page);
			}
		};

		// This uses listPage, so createContentView must run before createBottomView. Pull-up asks
		// for rows+1 and pull-down asks for rows-1.
		listPage.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				setPage(reportData.rows + 1);
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				setPage(reportData.rows - 1);
			}
		});
		updateRefreshMode();
		bottomPanel.bottomContainer.removeAllViews();
		bottomPanel.bottomContainer.addView(layout, bottomPanel.bottomLayoutParams);
		return bottomPanel.view;
	}

}
