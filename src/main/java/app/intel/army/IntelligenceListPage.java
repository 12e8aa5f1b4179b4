/*
 * Shows a paged, pull-to-refresh list of intelligence reports in one of two modes fixed at
 * construction: army mode reads list 2 of the session's 19008 message, otherwise tab 4 of the
 * 19010 message is read. Pulls and pager taps write the wanted page into the cached message and
 * ask GameSession to send it. onTaskComplete then re-reads the message, reloads the adapter, syncs
 * the pager and resets the pull mode. A SlowTimer observer re-runs onRefresh on each tick until
 * onSuspend removes it, and onRefresh uses pager without a check, so createBottomView must have
 * run first.
 */
package app.intel.army;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import app.network.action.RenameAction;
import app.game.client.image.request.command.ArmyActionMessage;
import app.protocol.packet.ItemEntry;
import app.protocol.packet.ItemListPacket;
import app.protocol.packet.ShopItem;
import app.resources.ResourceIds;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import app.util.TextHelper;
import game.list.PullListPanel;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class IntelligenceListPage extends AbstractWindow implements Observer, PullToRefreshBase.OnRefreshListener2<ListView>, RequestCallback {

	public PageNavigator pager;
	public ItemListPacket enemyPage;
	public ArmyActionMessage armyPage;
	public PullListPanel listHolder;
	public IntelligenceListAdapter adapter;
	/**
	 * Filled only by the adapter's loadItems and read by getView; the adapter constructor creates
	 * it, so it is null until createContentView runs.
	 */
	public ArrayList<ShopItem> items;
	/**
	 * Fixed at construction; it picks which message, list key and request id every method here
	 * uses.
	 */
	public boolean isArmyMode;

	public IntelligenceListPage(AbstractWindow parent, boolean isArmyMode) {
		super(GameActivity.instance, parent);
		this.isArmyMode = isArmyMode;
		setTitleRes(R.string.S10272);
		if (isArmyMode) {
			// Takes the session's cached message for 19008; gotoArmyPage later writes its paging
			// fields before calling GameSession.request with the same id.
			armyPage = (ArmyActionMessage) GameSession.INSTANCE.getMessage(19008);
		} else {
			enemyPage = (ItemListPacket) GameSession.INSTANCE.getMessage(19010);
		}
		// Each SlowTimer tick reaches update below; onSuspend deletes this observer again.
		SlowTimer.getInstance().registerObserver(10, this);
	}

	/**
	 * 刷新列表
	 */
	@Override
	public void onRefresh() {
		// Fetches the message again so the adapter reads whatever the session now holds for that
		// id.
		if (isArmyMode) {
			armyPage = (ArmyActionMessage) GameSession.INSTANCE.getMessage(19008);
		} else {
			enemyPage = (ItemListPacket) GameSession.INSTANCE.getMessage(19010);
		}
		// adapter is null until createContentView has run, so the list reload is skipped before
		// the view exists, but updatePager still runs.
		if (adapter != null) {
			adapter.loadItems();
			listHolder.notifyDataChanged();
		}
		updatePager();
	}

	public final void gotoArmyPage(int index) {
		// Drops the current page and anything outside 1..totalPages; with page 3 of 3, a pull up
		// asks for 4 and returns here without a request or loading indicator.
		if (index == armyPage.currentPage || index <= 0 || index > armyPage.totalPages) {
			return;
		}
		// This showLoading is ended by hideLoading in onTaskComplete.
		GameActivity.instance.showLoading();
		armyPage.requestType = 2;
		armyPage.requestedPage = index;
		GameSession.INSTANCE.request(false, this, 19008);
	}

	public final void gotoEnemyPage(int index) {
		// In this message version holds the current page and pageIndex the page count, as
		// updatePager shows; the same bounds rule as gotoArmyPage applies.
		if (index == enemyPage.version || index <= 0 || index > enemyPage.pageIndex) {
			return;
		}
		GameActivity.instance.showLoading();
		// tabIndex 4 equals the itemsByTab key loadItems reads, and sortMode carries the requested
		// page.
		enemyPage.tabIndex = 4;
		enemyPage.sortMode = index;
		GameSession.INSTANCE.request(false, this, 19010);
	}

	/**
	 * 刷新界面的刷新模式
	 */
	public final void updateRefreshMode() {
		if (listHolder == null) {
			return;
		}
		// Maps the page position to a pull mode: 1 of 1 allows no pull, 1 of 3 only pulling up for
		// the next page, 2 of 3 both, 3 of 3 only pulling down for the previous page. If no branch
		// matches, for example 0 of 0, mode and refresh state are left untouched.
		PullToRefreshBase.Mode mode = null;
		int currentPage;
		int totalPage;
		if (isArmyMode) {
			currentPage = this.armyPage.currentPage;
			totalPage = this.armyPage.totalPages;
		} else {
			currentPage = this.enemyPage.version;
			totalPage = this.enemyPage.pageIndex;
		}

		if (currentPage == 1 && totalPage == 1) {// 禁止刷新
			mode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;
			// Each branch ends any pull still running before switching the mode.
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

	/**
	 * Reads pager without a null check, so it needs createBottomView to have run first.
	 */
	public final void updatePager() {
		if (isArmyMode) {
			pager.setCurrentPage(armyPage.currentPage);
			pager.setTotalPages(armyPage.totalPages);
		} else {
			pager.setCurrentPage(enemyPage.version);
			pager.setTotalPages(enemyPage.pageIndex);
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Both ids are handled alike: onRefresh reads the response back from the session, then the
		// pull animation is ended and the mode recomputed for the new page.
		switch (task.protocolId) {
		case 19008:
			onRefresh();
			listHolder.pullListView.onRefreshComplete();
			updateRefreshMode();
			GameActivity.instance.hideLoading();
			break;
		case 19010:
			onRefresh();
			listHolder.pullListView.onRefreshComplete();
			updateRefreshMode();
			GameActivity.instance.hideLoading();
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
		// Pulling from the end asks for the next page and pulling from the start for the previous
		// one; the goto methods drop out-of-range pages.
		if (isArmyMode) {
			gotoArmyPage(armyPage.currentPage + 1);
		} else {
			gotoEnemyPage(enemyPage.version + 1);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isArmyMode) {
			gotoArmyPage(armyPage.currentPage - 1);
		} else {
			gotoEnemyPage(enemyPage.version - 1);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Each tick reloads the list from the cached message without sending a request.
		onRefresh(); // 直接刷新列表
	}

	@Override
	public View createContentView() {
		// 情报列表
		listHolder = new PullListPanel();
		adapter = new IntelligenceListAdapter();
		listHolder.listView.setDividerHeight(0);
		listHolder.pullListView.setAdapter(adapter);
		listHolder.setEmptyTextResId(R.string.no_war_info);
		listHolder.updateEmptyState();

		// This page receives both pull directions through OnRefreshListener2.
		listHolder.pullListView.setOnRefreshListener(this);

		return listHolder.root;
	}

	@Override
	public View createBottomView() {
		// 创建pager
		pager = new PageNavigator(activity);
		// Runs before the listener is set; it only changes the list mode and returns early if
		// listHolder has not been built yet.
		updateRefreshMode();
		pager.listener = new PageNavigator.PageSelectListener() {
			@Override
			public void onPageSelected(int page) {
				// Pager taps pass through the same bounds checks as pulls.
				if (isArmyMode) {
					gotoArmyPage(page);
				} else {
					gotoEnemyPage(page);
				}
			}
		};

		// 设置当前页
		updatePager();

		return pager.rootView;
	}

	@Override
	public void onSuspend() {
		if (isArmyMode) {
			// Empties list 2 of the shared army message; the enemy message is left as it is.
			armyPage.listsByType.get(2).clear();
		}
		SlowTimer.getInstance().deleteObserver(this);
	}

	@Override
	public void onResume() {

	}

	/**
	 * Copies the chosen message list into the page's items field, and getView reads only that
	 * copy, so loadItems must run again whenever the message changes.
	 */
	public class IntelligenceListAdapter extends BaseAdapter {

		public IntelligenceListAdapter() {
			items = new ArrayList<ShopItem>();
			loadItems();
		}

		/**
		 * 初始化情报数据列表
		 */
		public void loadItems() {
			items.clear();
			if (isArmyMode) {// 出征情报
				// Army rows are the message's own ShopItem objects; enemy ItemEntry rows are
				// wrapped in new ShopItem instances so getView handles one type.
				List<ShopItem> armyList = armyPage.listsByType.get(2);
				for (int i = 0; i < armyList.size(); i++) {
					ShopItem armyItem = armyList.get(i);
					items.add(armyItem);
				}
			} else {// 敌情信息
				List<ItemEntry> enemies = enemyPage.itemsByTab.get(4);
				for (int i = 0; i < enemies.size(); i++) {
					items.add(new ShopItem(enemies.get(i)));
				}
			}
		}

		@Override
		public int getCount() {
			return items.size();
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
			IntelItemViews views;
			// Row views are inflated once with their children cached in the tag, so recycled rows
			// skip the findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.intelligence_list_item_army, null);
				views = new IntelItemViews();
				convertView.setTag(views);

				views.intelIcon = (ImageView) convertView.findViewById(R.id.img_intell_icon);
				views.reportName = (TextView) convertView.findViewById(R.id.txt_intell_type);
				views.departureName = (TextView) convertView.findViewById(R.id.txt_intell_state);
				views.targetIcon = (ImageView) convertView.findViewById(R.id.img_target_icon);
				views.targetType = (TextView) convertView.findViewById(R.id.txt_target_type);
				views.targetPos = (TextView) convertView.findViewById(R.id.txt_target_pos);
				views.rootView = convertView.findViewById(R.id.llayout_remain_time);
				views.remainTime = (TextView) convertView.findViewById(R.id.txt_remain_time);
				views.editLayout = (LinearLayout) convertView.findViewById(R.id.layout_destination);
			} else {
				views = (IntelItemViews) convertView.getTag();
			}

			final ShopItem item = items.get(position);
			// 初始化情报颜色
			int labels[] = ResourceIds.tipIds;
			// kindCode indexes both fileNames and tipIds, so it must be a valid index into each.
			String picPath = ResourceIds.fileNames[item.kindCode];
			ImageLoader.displayImage(picPath, 16, views.intelIcon);
			views.reportName.setText(labels[item.kindCode]);
			// Kind 5 has no destination: the block is made INVISIBLE, which keeps its space in the
			// row, and its texts are not updated.
			if (item.kindCode != 5) {
				IntelligenceItemViews.loadIcon(views.targetIcon, item.level, item.icon);
				String name = "";
				// A negative level shows the fixed S10198 text instead of the item description.
				if (item.level >= 0) {
					name = item.description;
				} else {
					name = activity.getText(R.string.S10198).toString();
				}
				views.targetType.setText(name);

				// 区域范围
				if (item.minLevel >= 0) {
					// Builds "[minLevel," and hands maxLevel and "]" to the helper for the target
					// range; a negative minLevel clears the text.
					TextHelper.appendIntStringToView(TextHelper.newBuilder("[").append(item.minLevel).append(","), item.maxLevel, "]", views.targetPos);
				} else {
					views.targetPos.setText("");
				}

				views.editLayout.setVisibility(View.VISIBLE);
			} else {
				views.editLayout.setVisibility(View.INVISIBLE);
			}
			int starLabels[] = ResourceIds.starLabelIds;
			// A negative subCode falls back to entry 4 of starLabelIds.
			if (item.subCode >= 0) {
				views.departureName.setText(starLabels[item.subCode]);
			} else {
				views.departureName.setText(starLabels[4]);
			}

			// Rows on this page use red for their three main texts.
			int color = activity.getResources().getColor(R.color.red);
			views.reportName.setTextColor(color);
			views.departureName.setTextColor(color);
			views.targetType.setTextColor(color);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameUiUtils.playButtonSound((byte) 0);
					ActionParams params = new ActionParams();
					// The click closes host, then sends a RenameAction with actionType 95 keyed by
					// the item's createdAt.
					params.sessionId = item.createdAt;
					params.actionType = 95;

					host.close();

					RenameAction action = new RenameAction(params);
					action.sendRequest();
				}
			});

			// The remaining-time row is hidden in every row built here.
			views.rootView.setVisibility(View.INVISIBLE);

			return convertView;
		}

	}

}
