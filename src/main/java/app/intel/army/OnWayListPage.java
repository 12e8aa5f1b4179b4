/*
 * Shows the paged list of marching armies held as list 0 of the session's 19008 message, through a
 * pull-to-refresh list and a pager that both request other pages. Each SlowTimer tick counts every
 * active row's deadline down by one and redraws; when one drops below zero a fresh 19008 request
 * is sent. onTaskComplete then reloads, syncs the pager and resets the pull mode. The adapter uses
 * the message's own list rather than a copy, so the countdown and the clear in onSuspend act on
 * the session's data, and onRefresh needs createBottomView to have built pager.
 */
package app.intel.army;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.model.army.ActionParams;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.network.action.ArmyInfoAction;
import app.game.client.image.request.command.ArmyActionMessage;
import app.protocol.packet.ShopItem;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.util2.UiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.PullListPanel;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OnWayListPage extends AbstractWindow implements PullToRefreshBase.OnRefreshListener2<ListView>, RequestCallback, Observer {

	public ArmyActionMessage armyPage;
	public PullListPanel listHolder;// 进军中的列表
	public PageNavigator pager;
	public OnWayListAdapter adapter;
	/**
	 * After loadItems this is the same object as armyPage.listsByType.get(0), or a new empty list
	 * when that key holds none; null until the adapter is built.
	 */
	public List<ShopItem> items;

	public OnWayListPage(AbstractWindow parent) {
		super(GameActivity.instance, parent);

		setTitleRes(R.string.S10334);
		armyPage = (ArmyActionMessage) GameSession.INSTANCE.getMessage(19008);
		// Registered with addObserver; onSuspend removes it with deleteObserver.
		SlowTimer.getInstance().addObserver(this);
	}

	/**
	 * 刷新列表
	 */
	@Override
	public void onRefresh() {
		// Fetches the message again, and loadItems re-points items at its list 0 before the list
		// is redrawn.
		armyPage = (ArmyActionMessage) GameSession.INSTANCE.getMessage(19008);
		if (adapter != null) {
			adapter.loadItems();
			listHolder.notifyDataChanged();
		}
		pager.setCurrentPage(armyPage.currentPage);
		pager.setTotalPages(armyPage.totalPages);

	}

	public final void gotoArmyPage(int index) {
		// Drops the current page and anything outside 1..totalPages; on page 1 a pull down asks
		// for 0 and returns here.
		if (index == armyPage.currentPage || index <= 0 || index > armyPage.totalPages) {
			return;
		}
		GameActivity.instance.showLoading();
		// Writes request type 0 and the wanted page onto the message before the 19008 request goes
		// out.
		armyPage.requestType = 0;
		armyPage.requestedPage = index;
		GameSession.INSTANCE.request(false, this, 19008);
	}

	/**
	 * 刷新界面的刷新模式
	 */
	public final void updateRefreshMode() {
		if (listHolder == null) {
			return;
		}
		PullToRefreshBase.Mode mode = null;
		// Same mapping as the intelligence page: 1 of 1 no pull, 1 of 4 next only, 2 of 4 both, 4
		// of 4 previous only; other pairs such as 0 of 0 leave the mode unchanged.
		int currentPage = armyPage.currentPage;
		int totalPage = armyPage.totalPages;
		if (currentPage == 1 && totalPage == 1) {// 禁止刷新
			mode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;
			listHolder.pullListView.onRefreshComplete();
			listHolder.pullListView.setMode(mode);
		} else if (currentPage <= 1 && currentPage < totalPage) {// 只能翻到下一页
			mode = PullToRefreshBase.Mode.PULL_FROM_END;
			listHolder.pullListView.onRefreshComplete();
			listHolder.pullListView.setMode(mode);
		} else if (currentPage > 1 && currentPage < totalPage) {// 双向刷新
			mode = PullToRefreshBase.Mode.BOTH;
			listHolder.pullListView.onRefreshComplete();
			listHolder.pullListView.setMode(mode);
		} else if (currentPage >= totalPage && currentPage > 1) { // 只能翻到上一页
			mode = PullToRefreshBase.Mode.PULL_FROM_START;
			listHolder.pullListView.onRefreshComplete();
			listHolder.pullListView.setMode(mode);
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Only 19008 responses are handled; hideLoading ends the indicator shown by gotoArmyPage
		// or update.
		switch (task.protocolId) {
		case 19008:
			onRefresh();
			listHolder.pullListView.onRefreshComplete();
			updateRefreshMode();
			GameActivity.instance.hideLoading();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		gotoArmyPage(armyPage.currentPage + 1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		gotoArmyPage(armyPage.currentPage - 1);
	}

	@Override
	public void update(Observable observable, Object data) {
		// items stays null until the adapter exists, so ticks before createContentView do nothing.
		if (items == null) {
			return;
		}
		for (int i = 0; i < items.size(); i++) {
			ShopItem item = items.get(i);
			// Rows already expired or with a negative kind are not counted down.
			if (item.deadline < 0 || item.kindCode < 0) {
				continue;
			}
			// deadline counts seconds, since getView formats deadline * 1000 as milliseconds; the
			// change lands in the shared message's item. A row at 0 becomes -1 on this tick and
			// triggers the reload below.
			items.get(i).deadline -= 1;
			if (items.get(i).deadline < 0) {
				if (adapter != null) {
					adapter.loadItems();
					listHolder.notifyDataChanged();
				}
				// One expired row is enough: the list is redrawn, a new 19008 request goes out
				// with requestType 0 and the last requestedPage, and the loop stops, so later rows
				// are not counted down this tick.
				GameActivity.instance.showLoading();
				armyPage.requestType = 0;
				GameSession.INSTANCE.request(false, this, 19008);
				return;
			}
		}
		// With no expiry the list is just redrawn to show the new countdowns.
		if (adapter != null) {
			adapter.loadItems();
			listHolder.notifyDataChanged();
		}
	}

	@Override
	public View createContentView() {
		// 情报列表
		listHolder = new PullListPanel();
		adapter = new OnWayListAdapter();
		listHolder.pullListView.setAdapter(adapter);
		listHolder.setEmptyTextResId(R.string.no_onway_info);
		listHolder.updateEmptyState();

		listHolder.pullListView.setOnRefreshListener(this);

		return listHolder.root;
	}

	@Override
	public View createBottomView() {
		// 创建pager
		pager = new PageNavigator(activity);
		updateRefreshMode();
		pager.listener = new PageNavigator.PageSelectListener() {
			@Override
			public void onPageSelected(int page) {
				gotoArmyPage(page);
			}
		};

		// 设置当前页
		pager.setCurrentPage(armyPage.currentPage);
		pager.setTotalPages(armyPage.totalPages);

		return pager.rootView;
	}

	@Override
	public void onSuspend() {
		// The shared list is emptied only if present; because items points at the same list, the
		// adapter sees it empty too.
		if (armyPage.listsByType.get(0) != null) {
			armyPage.listsByType.get(0).clear();
		}
		SlowTimer.getInstance().deleteObserver(this);
	}

	@Override
	public void onResume() {

	}

	/**
	 * 出征列表的进军中/情报的适配器
	 */
	public class OnWayListAdapter extends BaseAdapter {

		/**
		 * Holds the size last returned by getCount.
		 */
		public int count;

		public OnWayListAdapter() {
			loadItems();
		}

		/**
		 * 初始化进军中的数据列表
		 */
		public void loadItems() {
			// Takes the message's list itself, not a copy, so update's countdown and getView work
			// on the same objects.
			items = armyPage.listsByType.get(0);
			if (items == null) {
				items = new ArrayList<ShopItem>();
			}
		}

		@Override
		public int getCount() {
			count = items.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ItemViewHolder itemViewHolder = null;
			Context context = activity;
			// Row views are inflated once with their children cached in the tag, so recycled rows
			// skip the lookups.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.intelligence_list_item_army, null);
				itemViewHolder = new ItemViewHolder();
				itemViewHolder.iconView = (ImageView) convertView.findViewById(R.id.img_intell_icon);
				itemViewHolder.typeText = (TextView) convertView.findViewById(R.id.txt_intell_type);
				itemViewHolder.stateText = (TextView) convertView.findViewById(R.id.txt_intell_state);
				itemViewHolder.targetIconView = (ImageView) convertView.findViewById(R.id.img_target_icon);
				itemViewHolder.targetTypeText = (TextView) convertView.findViewById(R.id.txt_target_type);
				itemViewHolder.targetPosText = (TextView) convertView.findViewById(R.id.txt_target_pos);
				itemViewHolder.remainTimeText = (TextView) convertView.findViewById(R.id.txt_remain_time);
				itemViewHolder.destinationLayout = convertView.findViewById(R.id.layout_destination);
				convertView.setTag(itemViewHolder);
			} else {
				itemViewHolder = (ItemViewHolder) convertView.getTag();
			}
			Resources resources = context.getResources();
			// 初始化情报颜色
			final ShopItem item = items.get(position);

			int labels[] = ResourceIds.tipIds;
			// A negative kindCode has no icon or label, so both are cleared instead of indexing
			// the arrays.
			if (item.kindCode >= 0) {
				String picPath = ResourceIds.fileNames[item.kindCode];
				ImageLoader.displayImage(picPath, 16, itemViewHolder.iconView);
				itemViewHolder.typeText.setText(labels[item.kindCode]);
			} else {
				itemViewHolder.iconView.setImageDrawable(null);
				itemViewHolder.typeText.setText("");
			}

			// Kind 5 has no destination, so the block is made INVISIBLE and keeps its space; other
			// kinds fill icon, name and range.
			if (item.kindCode != 5) {
				IntelligenceItemViews.loadIcon(itemViewHolder.targetIconView, item.level, item.icon);

				String name = "";
				if (item.level >= 0) {
					name = item.description;
				} else {
					name = context.getText(R.string.S10198).toString();
				}
				itemViewHolder.targetTypeText.setText(name);

				// 区域范围
				if (item.minLevel >= 0) {
					// Builds "[minLevel," and hands maxLevel and "]" to the helper; a negative
					// minLevel clears the range text.
					TextHelper.appendIntStringToView(TextHelper.newBuilder("[").append(item.minLevel).append(","), item.maxLevel, "]", itemViewHolder.targetPosText);
				} else {
					itemViewHolder.targetPosText.setText("");
				}
				itemViewHolder.destinationLayout.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.destinationLayout.setVisibility(View.INVISIBLE);
			}

			int[] starLabels = ResourceIds.starLabelIds;
			// A negative subCode falls back to entry 4 of starLabelIds.
			if (item.subCode >= 0) {
				itemViewHolder.stateText.setText(starLabels[item.subCode]);
			} else {
				itemViewHolder.stateText.setText(starLabels[4]);
			}

			// The three texts start white, then the type text is set golden; the later call wins,
			// so swapping the order would leave it white.
			int color = resources.getColor(R.color.white);
			itemViewHolder.typeText.setTextColor(color);
			itemViewHolder.stateText.setTextColor(color);
			itemViewHolder.targetTypeText.setTextColor(color);
			itemViewHolder.typeText.setTextColor(resources.getColor(R.color.golden));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					// The item is looked up again by position at click time, so it reflects items
					// as it stands then, not when the row was bound.
					ShopItem item = items.get(position);
					ActionParams params = new ActionParams();
					// Sends the army info request with actionType 93, the item's entryId as
					// armyId, the item itself, and this window as source.
					params.actionType = 93;
					params.armyId = item.entryId;
					params.info = item;
					params.sourceWindow = OnWayListPage.this;
					params.kind = 0;

					ArmyInfoAction action = new ArmyInfoAction(params);
					action.sendRequest();
				}
			});

			// The countdown text is always set but shown only while deadline is positive; for 65
			// it formats 65000 ms, and at 0 or below the text is INVISIBLE.
			itemViewHolder.remainTimeText.setText(UiUtils.formatHms(item.deadline * 1000));
			if (item.deadline > 0) {
				itemViewHolder.remainTimeText.setVisibility(View.VISIBLE);
			} else {
				itemViewHolder.remainTimeText.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Caches one row's child views in the tag set by getView.
		 */
		public class ItemViewHolder {
			public View destinationLayout;
			public TextView remainTimeText;
			public TextView targetPosText;
			public TextView targetTypeText;
			public ImageView targetIconView;
			public TextView stateText;
			public TextView typeText;
			public ImageView iconView;
		}
	}
}
