/*
 * Shows a paged list of alliance intelligence records from the session's cached packet 5014, with
 * a page navigator below it. The paging state lives in that packet: userId is read as the current
 * page and flags as the page count. Pulling the list or picking a page rewrites that same packet
 * with type 10 and the wanted page in subType, then sends it. The 5014 reply re-reads the packet
 * and either redraws or shows the error. createContentView must run before createBottomView, which
 * attaches listeners to the list it builds.
 */
package app.union.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import java.util.ArrayList;

import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.legacy.ShopListPacket;
import app.ui.util2.UiUtils;
import app.menu.PageNavigator;
import game.list.PullListPanel;

/**
 * 联盟情报界面
 */
public class AllianceIntelligencePage extends AbstractWindow implements
		RequestCallback {

	/**
	 * Created in createContentView; its items list is re-pointed at the current packet's records
	 * on each notifyDataSetChanged.
	 */
	public IntelligenceAdapter intelligenceAdapter;
	public PullListPanel pullListView;
	public PageNavigator pagerBar;
	/**
	 * Serves both as the data shown and as the request object sent to fetch other pages.
	 */
	public ShopListPacket intelligenceData;

	public AllianceIntelligencePage() {
		super(GameActivity.instance, null);
		this.intelligenceData = (ShopListPacket) GameSession.INSTANCE.getPacket(5014);
		this.setTitleRes(R.string.S09458);
	}

	@Override
	public void onSuspend() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRefresh() {
		// Needs pagerBar and pullListView, so createContentView and createBottomView must
		// already have run.
		this.updatePaging();
		if (this.intelligenceAdapter != null) {
			this.intelligenceAdapter.notifyDataSetChanged();
			this.pullListView.pullListView.onRefreshComplete();
			this.pullListView.updateEmptyState();
			this.pullListView.notifyDataChanged();
		}

		this.pagerBar.setCurrentPage(this.intelligenceData.userId);
		this.pagerBar.setTotalPages(this.intelligenceData.flags);
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	/**
	 * Pull directions follow the page position. With 3 pages, page 1 allows only pull from the
	 * end, page 2 allows both directions, and page 3 allows only pull from the start; page 1 of 1
	 * disables pulling. onRefreshComplete runs before each mode change to end any pull still in
	 * progress.
	 */
	public final void updatePaging() {
		this.pagerBar.setCurrentPage(this.intelligenceData.userId);
		this.pagerBar.setTotalPages(this.intelligenceData.flags);
		int userId = this.intelligenceData.userId;
		if (userId <= 1) {
			if (userId >= this.intelligenceData.flags) {
				PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.DISABLED;
				this.pullListView.pullListView.onRefreshComplete();
				this.pullListView.pullListView.setMode(mode);
			} else {
				PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_END;
				this.pullListView.pullListView.onRefreshComplete();
				this.pullListView.pullListView.setMode(mode);
			}
		} else if (userId < this.intelligenceData.flags) {
			PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;
			this.pullListView.pullListView.onRefreshComplete();
			this.pullListView.pullListView.setMode(mode);
		} else {
			PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.PULL_FROM_START;
			this.pullListView.pullListView.onRefreshComplete();
			this.pullListView.pullListView.setMode(mode);
		}
	}

	@Override
	public void onTaskComplete(RequestTask packet) {
		if (packet.protocolId == 5014) {
			// Re-read before the error check, so the page points at the session's current 5014
			// packet whatever the result.
			this.intelligenceData = (ShopListPacket) GameSession.INSTANCE.getPacket(5014);
			if (packet.errorCode == 1)
				this.onRefresh();
			else {
				// On failure the message is toasted and only the pull animation is stopped, so the
				// list keeps its old rows; loading is hidden in both cases.
				BattleHud.getInstance().toast.showMessage(packet.errorMessage);
				this.pullListView.pullListView.onRefreshComplete();
			}

			GameActivity.instance.hideLoading();
		}
	}

	@Override
	public View createContentView() {
		// The adapter is built first because its constructor reads intelligenceData.records.
		this.intelligenceAdapter = new AllianceIntelligencePage.IntelligenceAdapter();
		this.pullListView = new PullListPanel();
		this.pullListView.listView.setDividerHeight(0);
		// S340 is shown when the adapter has no rows.
		this.pullListView.setEmptyTextResId(R.string.S340);
		this.pullListView.pullListView.setAdapter(this.intelligenceAdapter);
		this.pullListView.updateEmptyState();
		return this.pullListView.root;
	}

	@Override
	public View createBottomView() {
		// Uses pullListView, so createContentView must already have run.
		this.pagerBar = new PageNavigator(this.activity);
		this.pullListView.pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						ShopListPacket data = AllianceIntelligencePage.this.intelligenceData;
						int page = data.userId;
						// Pull up asks for page userId+1 only while userId is below flags: page 2
						// of 3 requests page 3, and on the last page nothing is sent.
						if (page < data.flags) {
							GameActivity.instance.showLoading();
							GameSession session = GameSession.INSTANCE;
							ShopListPacket request = AllianceIntelligencePage.this.intelligenceData;
							request.type = 10;
							request.subType = (page + 1);
							session.send(AllianceIntelligencePage.this, request);
						}
					}

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						int page = AllianceIntelligencePage.this.intelligenceData.userId;
						// Pull down asks for page userId-1 only above page 1, so page 2 requests
						// page 1.
						if (page > 1) {
							GameActivity.instance.showLoading();
							GameSession session = GameSession.INSTANCE;
							ShopListPacket request = AllianceIntelligencePage.this.intelligenceData;
							request.type = 10;
							request.subType = (page - 1);
							session.send(AllianceIntelligencePage.this, request);
						}
					}
				});

		this.pagerBar.listener = new PageNavigator.PageSelectListener() {
			@Override
			public void onPageSelected(int page) {
				// A picked page is sent as it is, with no range check here.
				GameActivity.instance.showLoading();
				GameSession session = GameSession.INSTANCE;
				ShopListPacket request = AllianceIntelligencePage.this.intelligenceData;
				request.type = 10;
				request.subType = page;
				session.send(AllianceIntelligencePage.this, request);
			}
		};
		// Sets the initial page numbers and pull mode from the cached packet.
		this.updatePaging();
		return this.pagerBar.rootView;
	}

	public class IntelligenceAdapter extends BaseAdapter {

		public ArrayList<ShopListPacket.ShopRecord> items;

		public IntelligenceAdapter() {
			this.items = AllianceIntelligencePage.this.intelligenceData.records;
		}

		@Override
		public int getCount() {
			// Rows come straight from the records list of the current packet.
			return this.items.size();
		}

		@Override
		public Object getItem(int index) {
			return this.items.get(index);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			AllianceIntelligencePage.IntelligenceAdapter.IntelligenceItemHolder holder = null;
			View view = convertView;
			// Holder reuse: new rows are inflated with a tagged holder, and recycled rows read
			// their holder back from the tag.
			if (view == null) {
				view = View.inflate(
						AllianceIntelligencePage.this.activity,
						R.layout.alliance_intelligence_list_item,
						null);
				holder = new AllianceIntelligencePage.IntelligenceAdapter.IntelligenceItemHolder();

				holder.dateView = ((TextView) view.findViewById(R.id.alliance_intelligence_item_date));
				holder.typeView = ((TextView) view.findViewById(R.id.alliance_intelligence_item_type));
				holder.eventView = ((TextView) view.findViewById(R.id.alliance_intelligence_item_event));
				holder.enemyAllianceView = ((TextView) view.findViewById(R.id.alliance_intelligence_item_enemy_alliance));

				view.setTag(holder);
			} else {
				holder = (IntelligenceAdapter.IntelligenceItemHolder) view.getTag();
			}

			ShopListPacket.ShopRecord record = items.get(pos);
			// The record's id is passed to formatDate as the row's date.
			holder.dateView.setText(UiUtils.formatDate(record.id));
			CharSequence info = null;

			// Kinds 0 to 5 map to fixed type labels; any other value shows unknown_state.
			switch (record.kind) {
				case 0 :
					info = AllianceIntelligencePage.this.activity.getText(R.string.S09451);
					break;
				case 1 :
					info = AllianceIntelligencePage.this.activity.getText(R.string.S09450);
					break;
				case 2 :
					info = AllianceIntelligencePage.this.activity.getText(R.string.S09449);
					break;
				case 3 :
					info = AllianceIntelligencePage.this.activity.getText(R.string.S09448);
					break;
				case 4 :
					info = AllianceIntelligencePage.this.activity.getText(R.string.nv01s221);
					break;
				case 5 :
					info = AllianceIntelligencePage.this.activity.getText(R.string.nv01s222);
					break;
				default :
					info = AllianceIntelligencePage.this.activity.getText(R.string.unknown_state);
					break;
			}

			holder.typeView.setText(info);
			holder.eventView.setText(record.description);
			holder.enemyAllianceView.setText(record.name);
			return view;
		}

		@Override
		public void notifyDataSetChanged() {
			// Re-pointed before notifying because onTaskComplete reassigns intelligenceData, so
			// the list captured in the constructor may belong to an older packet.
			this.items = AllianceIntelligencePage.this.intelligenceData.records;
			super.notifyDataSetChanged();
		}

		public class IntelligenceItemHolder {
			public TextView dateView; // 日期
			public TextView typeView; // 类型
			public TextView eventView; // 事件
			public TextView enemyAllianceView; // 敌方联盟
		}
	}
}
