/*
 * Paged list of union events backed by request 5013. The first show triggers loadData. The first
 * 5013 response builds the pull-to-refresh list and sets the content, and later responses only
 * refresh it. The bottom PageNavigator requests other pages by writing the page into the same
 * shared RankListPacket. In this packet, total is used as the current page and index as the page
 * count.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.net.legacy.RankListPacket;
import app.ui.util2.UiUtils;
import app.ui.window.NetworkWindow;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victorylib.R;
import game.list.PullListPanel;

/**
 * 联盟事件UI
 */
public class UnionEventFragment extends NetworkWindow {

	public PageNavigator listController;
	public UnionEventAdapter eventAdapter;
	public RankListPacket eventPage;
	public PullListPanel refreshLayout;

	public UnionEventFragment() {
		setTitleRes(R.string.S173);
	}

	@Override
	public void onShow() {
		// needsLoad and loading come from NetworkWindow. Only the first show loads, and later
		// shows just refresh if the list already exists.
		if (needsLoad && !loading) {
			showLoading();
			needsLoad = false;
			loadData();
			return;
		}
		if (eventAdapter != null) {
			refreshPageState();
		}
	}

	@Override
	public void loadData() {
		GameSession dispatcher = GameSession.INSTANCE;
		RankListPacket rankIndex = (RankListPacket) dispatcher.getData(5013);
		// Asks for page 1; onPageSelected writes the chosen page into the same field.
		rankIndex.requestType = 1;
		dispatcher.sendIdsWithFlag(false, this, 5013);
	}

	/**
	 * Rereads the shared packet, redraws the rows and sets the pull mode. The mode allows pulling
	 * from the start when a previous page exists and from the end when a later one exists.
	 */
	public void refreshPageState() {
		eventPage = (RankListPacket) GameSession.INSTANCE.getData(5013);
		refreshLayout.refreshView.onRefreshComplete();
		eventAdapter.notifyDataSetChanged();
		// For example, page 1 of 1 gives DISABLED, 1 of 3 gives PULL_FROM_END, 2 of 5 gives BOTH
		// and 3 of 3 gives PULL_FROM_START.
		if (eventPage.total <= 1) {
			if (eventPage.total >= eventPage.index) {
				refreshLayout.refreshView.onRefreshComplete();
				refreshLayout.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				refreshLayout.refreshView.onRefreshComplete();
				refreshLayout.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		} else {
			if (eventPage.total < eventPage.index) {
				refreshLayout.refreshView.onRefreshComplete();
				refreshLayout.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				refreshLayout.refreshView.onRefreshComplete();
				refreshLayout.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
		// The navigator shows total as the current page and index as the number of pages.
		listController.setCurrentPage(eventPage.total);
		listController.setTotalPages(eventPage.index);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		// Only responses to 5013 are handled; any other protocol is ignored and leaves the loading
		// overlay as it is.
		if (task.protocolId == 5013) {
			// A null adapter marks the first response, which builds the panel; the same mode rules
			// as refreshPageState are repeated below.
			if (eventAdapter == null) {
				// 初始化数据
				eventPage = (RankListPacket) GameSession.INSTANCE.getData(5013);
				listController.setCurrentPage(eventPage.total);
				listController.setTotalPages(eventPage.index);
				eventAdapter = new UnionEventAdapter();
				refreshLayout = new PullListPanel();
				refreshLayout.listView.setDividerHeight(0);
				refreshLayout.refreshView.setAdapter(eventAdapter);
				refreshLayout.refreshView.setOnRefreshListener(new ListPullListener(this));
				
				if (eventPage.total <= 1) {
					if (eventPage.total >= eventPage.index) {
						refreshLayout.refreshView.onRefreshComplete();
						refreshLayout.refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						refreshLayout.refreshView.onRefreshComplete();
						refreshLayout.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
				} else {
					if (eventPage.total < eventPage.index) {
						refreshLayout.refreshView.onRefreshComplete();
						refreshLayout.refreshView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						refreshLayout.refreshView.onRefreshComplete();
						refreshLayout.refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				}
				
				setContent(refreshLayout.rootView);
			} else {
				refreshPageState();
			}

			// Both the first and later responses end here, clearing the window's loading state and
			// the overlay.
			onLoadFinished();
			activity.hideLoading();
		}
	}

	public class UnionEventAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is the packet's size, and getView indexes entries by position, so the
			// two must agree.
			return eventPage.size;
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
			UnionEventHolder eventHolder = null;
			if (convertView == null) {
				eventHolder = new UnionEventHolder();
				convertView = View.inflate(activity, R.layout.union_event_item, null);
				eventHolder.contentView = (TextView) convertView.findViewById(R.id.union_event_content);
				eventHolder.dateView = (TextView) convertView.findViewById(R.id.union_event_date);
				convertView.setTag(eventHolder);
			} else {
				eventHolder = (UnionEventHolder) convertView.getTag();
			}

			// Each row shows the entry name and its time formatted by UiUtils.formatDateTime.
			eventHolder.contentView.setText(eventPage.entries.get(position).name);
			eventHolder.dateView.setText(UiUtils.formatDateTime(eventPage.entries.get(position).time));
			return convertView;
		}

		public class UnionEventHolder {

			public TextView contentView;
			public TextView dateView;
		}
	}

	@Override
	public View createBottomView() {
		listController = new PageNavigator(activity);
		listController.listener = new PageNavigator.PageSelectListener() {
			@Override
			public void onPageSelected(int page) {
				// Writes the selected page into the shared packet that loadData also fills, then
				// resends 5013 with this window as callback.
				eventPage.requestType = page;
				GameSession.INSTANCE.sendIds(UnionEventFragment.this, 5013);
			}
		};
		return listController.rootView;
	}

	@Override
	public void onHide() {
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
}
