/*
 * Shows one page of army intelligence in a pull-to-refresh list with a page navigator, for either
 * the own list or the enemy list chosen at construction. Pulls and navigator picks go through
 * selectOwnPage or selectEnemyPage. These write the wanted page into the cached session packet and
 * request key 19008 or 19010 from GameSession, with this window as callback. onTaskComplete then
 * re-reads the packet, refreshes list and pager, updates the allowed pull directions and hides the
 * loading indicator. createBottomView must have run before onRefresh, because onRefresh uses
 * pager.
 */
package app.intel.army;

import android.view.View;
import android.widget.ListView;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.game.client.image.request.command.ArmyActionMessage;
import app.protocol.packet.ItemListPacket;
import app.ui.window.AbstractWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;
import game.list.PullListPanel;

/**
 * 军队情报列表
 *
 */
public class IntelligenceListScreen extends AbstractWindow implements PullToRefreshBase.OnRefreshListener2<ListView>, RequestCallback {

	/** 是我的部队还是敌人的部队 */
	public boolean useOwnList;
	/**
	 * Only one of ownListData and enemyListData is ever assigned, matching useOwnList; the other
	 * stays null.
	 */
	public ArmyActionMessage ownListData;
	public ItemListPacket enemyListData;

	public ArmyListAdapter listAdapter;
	public PullListPanel refreshView;
	public PageNavigator pager;

	public IntelligenceListScreen(AbstractWindow parent, boolean useOwnList) {
		super(GameActivity.instance, parent);

		this.useOwnList = useOwnList;
		String text = GameActivity.instance.getResources().getString(R.string.wait);
		setTitle(text);

		if (useOwnList) {
			ownListData = (ArmyActionMessage) GameSession.INSTANCE.getData(19008);
		} else {
			enemyListData = (ItemListPacket) GameSession.INSTANCE.getData(19010);
		}
	}

	@Override
	public void onRefresh() {
		if (useOwnList) {
			ownListData = (ArmyActionMessage) GameSession.INSTANCE.getData(19008);
		} else {
			enemyListData = (ItemListPacket) GameSession.INSTANCE.getData(19010);
		}
		if (listAdapter != null) {
			refreshView.notifyDataChanged();
		}
		updatePager();
	}

	public final void selectOwnPage(int pageNumber) {
		// Asking for the current page does nothing, and pages outside 1..totalPages are ignored
		// without showing loading.
		int pageIndex = ownListData.currentPage;
		if (pageNumber == pageIndex) {
			return;
		}

		if (pageNumber > 0 && pageNumber <= ownListData.totalPages) {

			GameActivity.instance.showLoading();

			ArmyActionMessage listData = ownListData;
			// -10 is also the pageCache key that onSuspend clears.
			listData.actionType = -10;

			// 向服务器请求
			listData.requestedPage = pageNumber;
			GameSession.INSTANCE.requestData(false, this, 19008);
		}
	}

	public final void selectEnemyPage(int pageNumber) {
		// In the enemy packet, version holds the current page and pageIndex the page count, as
		// used throughout this class.
		int tabIndex = enemyListData.version;
		if (pageNumber == tabIndex) {
			return;
		}

		if (pageNumber > 0 && pageNumber <= enemyListData.pageIndex) {

			GameActivity.instance.showLoading();

			ItemListPacket listData = enemyListData;
			// The request always targets tab 3, the tab ArmyListAdapter reads, and carries the
			// wanted page in sortMode.
			listData.tabIndex = 3;
			// 向服务器请求
			listData.sortMode = pageNumber;
			GameSession.INSTANCE.requestData(false, this, 19010);
		}
	}

	public final void updateRefreshMode() {
		if (refreshView == null) {
			return;
		}
		int curPage = 0;
		int totalPage = 0;
		if (useOwnList) {
			curPage = ownListData.currentPage;
			totalPage = ownListData.totalPages;
		} else {
			curPage = enemyListData.version;
			totalPage = enemyListData.pageIndex;
		}
		// Page 1 of 1 allows manual refresh only. Page 1 of 3 allows pulling from the end for the
		// next page. Page 2 of 3 allows both directions, and page 3 of 3 allows pulling from the
		// start. Pairs matching no branch, such as 0 of 0, leave the mode unchanged.
		if (curPage == 1 && totalPage == 1) {
			PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;
			refreshView.pullListView.onRefreshComplete();
			refreshView.pullListView.setMode(mode);
		} else if (curPage <= 1 && curPage < totalPage) {
			PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_END;
			refreshView.pullListView.onRefreshComplete();
			refreshView.pullListView.setMode(mode);
		} else if (curPage > 1 && curPage < totalPage) {
			PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;
			refreshView.pullListView.onRefreshComplete();
			refreshView.pullListView.setMode(mode);
		} else if (curPage >= totalPage && curPage > 1) {
			PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
			refreshView.pullListView.onRefreshComplete();
			refreshView.pullListView.setMode(mode);
		}
	}

	public final void updatePager() {
		if (useOwnList) {
			pager.setCurrentPage(ownListData.currentPage);
			pager.setTotalPages(ownListData.totalPages);
		} else {
			pager.setCurrentPage(enemyListData.version);
			pager.setTotalPages(enemyListData.pageIndex);
		}
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Both protocol ids are handled alike: onRefreshComplete ends the pull animation before
		// the allowed directions are recomputed. Other ids are ignored.
		switch (task.protocolId) {
		case 19008: {
			onRefresh();
			refreshView.pullListView.onRefreshComplete();
			updateRefreshMode();
			GameActivity.instance.hideLoading();
			break;
		}
		case 19010: {// 敌人的
			onRefresh();
			refreshView.pullListView.onRefreshComplete();
			updateRefreshMode();
			GameActivity.instance.hideLoading();
			break;
		}
		}
	}

	/**
	 * 请求下一页
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Out-of-range targets, such as page 0 from page 1, are dropped by the select methods.
		if (useOwnList) {
			selectOwnPage(ownListData.currentPage + 1);
		} else {
			selectEnemyPage(enemyListData.version + 1);
		}
	}

	/**
	 * 请求上一页
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (useOwnList) {
			selectOwnPage(ownListData.currentPage - 1);
		} else {
			selectEnemyPage(enemyListData.version - 1);
		}
	}

	@Override
	public View createContentView() {
		refreshView = new PullListPanel();
		refreshView.listView.setDividerHeight(0);
		refreshView.setEmptyTextResId(R.string.no_onwait_info);
		listAdapter = new ArmyListAdapter(activity, this, useOwnList);
		refreshView.pullListView.setAdapter(listAdapter);

		refreshView.updateEmptyState();
		refreshView.pullListView.setOnRefreshListener(this);
		return refreshView.root;
	}

	@Override
	public View createBottomView() {
		pager = new PageNavigator(activity);
		// Returns early unless createContentView has already set refreshView.
		updateRefreshMode();
		pager.listener = new PageNavigator.PageSelectListener() {
			@Override
			public void onPageSelected(int page) {
				if (useOwnList) {
					selectOwnPage(page);
				} else {
					selectEnemyPage(page);
				}
			}
		};
		// pager is assigned above, so this call and later onRefresh calls can use it.
		updatePager();
		return pager.rootView;
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onSuspend() {
		if (useOwnList) {
			// pageCache.get(-10) must not be null here; -10 is the actionType set before each
			// own-list page request.
			ownListData.pageCache.get(-10).clear();
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onShow() {
	}

}
