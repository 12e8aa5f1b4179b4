/*
 * Shows a paged, pull-to-refresh list of intelligence entries held in the session's cached packet
 * 19007, with a page navigator and four filter buttons at the bottom. setPage records the wanted
 * page on the shared packet and asks the session for data. onTaskComplete then re-reads the
 * packet, rebinds the rows and resets the pull modes. While shown, the page is a TaskManager
 * listener, so task reloads and timer ticks also call refresh, and the tab icon follows the
 * packet's unread count.
 */
package app.intel.army;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.network.action.TroopTypeAction;
import app.game.client.image.request.command.Packet19007;
import app.protocol.packet.ShopItem;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;
import game.net.task.TaskListener;
import game.net.task.TaskManager;
import timer.SlowTimer;

import java.util.List;

/**
 * One object acts as pull listener, request callback and task listener, so all three lead into the
 * same refresh path.
 */
public class EnemyInfoPage extends AbstractWindow implements
PullToRefreshBase.OnRefreshListener2<ListView>, RequestCallback,
TaskListener{
	public TaskManager intelManager;
	public PullListPanel listPage;
	public PageNavigator bottomPanel;
	public Packet19007 data;
	public EnemyInfoAdapter adapter;
	
	public EnemyInfoPage(int nameId) {
		super(GameActivity.instance, null);
		setTitle(GameActivity.instance.getString(nameId));
		data=(Packet19007)GameSession.INSTANCE.getData(19007);
		intelManager=TaskManager.getInstance();
	}

	@Override
	public void onShow() {
		// Registering here starts task callbacks and timer ticks for this page; onSuspend removes
		// the listener again.
		intelManager.listeners.add(this);
		SlowTimer.getInstance().registerObserver(1, intelManager);
		refresh();
	}

	@Override
	public void onHide() {

	}

	public void setPage(int page){
		// A request is sent only for a page that differs from the current one and lies within
		// 1..totalPages. For example, on page 3 of 3 a pull-up asks for page 4 and nothing is
		// sent.
		if(page!=data.currentPage&&page>0&&page<=data.totalPages){
			GameActivity.instance.showLoading();
			data.requestPage =page;
			GameSession.INSTANCE.requestData(false,this,19007);
		}
		bottomPanel.showPageLabels();
	}	
	
	public final void updateRefreshMode(){
		// Calls that arrive before createContentView has built the list return without changes.
		if(listPage == null)
		{
			return;
		}
		
		int currentPage=data.currentPage;
		int totalPages =data.totalPages;
		// Sets the allowed pull directions from the page position: page 1 of 1 allows manual
		// refresh only, page 1 of 3 allows only pull-up, page 2 of 3 allows both, and page 3 of 3
		// allows only pull-down. If no case matches, such as currentPage 0 with totalPages 0, the
		// mode is left as it was.
		if(currentPage==1&&totalPages==1){
			listPage.pullListView.onRefreshComplete();
			listPage.pullListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		}
		else if(currentPage<=1&&currentPage<totalPages){
			listPage.pullListView.onRefreshComplete();
			listPage.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		else if(currentPage>1&&currentPage<totalPages){
			listPage.pullListView.onRefreshComplete();
			listPage.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		else if(currentPage>=totalPages&&currentPage>1){
			listPage.pullListView.onRefreshComplete();
			listPage.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}

	public final void refresh(){
		data=(Packet19007)GameSession.INSTANCE.getData(19007);
		// The adapter and the bottom panel exist only after their views are built, so each is
		// updated only when present.
		if(adapter!=null){
			adapter.items = data.items;
			listPage.notifyDataChanged();
		}
		if(bottomPanel!=null){
			bottomPanel.setCurrentPage(data.currentPage);
			bottomPanel.setTotalPages(data.totalPages);
		}
		
		// A positive unread count shows the red progress icon on the tab; zero or less hides the
		// icon.
		if (data.unreadCount > 0){
			setIcon(R.drawable.game_progress_red);
		}else{
			setIconVisible(false);
		}
		
	}
	@Override
	public void onTaskComplete(RequestTask task) {
		// Only results for protocol 19007 are handled; this hides the loading indicator that
		// setPage showed.
		if (task.protocolId==19007) {
			refresh();
			listPage.pullListView.onRefreshComplete();
			updateRefreshMode();
			GameActivity.instance.hideLoading();
		}
	}

	@Override
	public void onTasksReloaded() {
		this.refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up moves one page forward and pull-down one page back; setPage rejects targets
		// outside the valid range.
		setPage(data.currentPage+1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		setPage(data.currentPage-1);
	}
	
	@Override
	public void onTick() {
		refresh();
	}
	
	@Override
	public View createTabView(boolean infinitePlus) {
		// The tab view is always built with false whatever the argument, and its icon follows the
		// same unread rule as refresh.
		View tabView = super.createTabView(false);
		
		if (data.unreadCount > 0){
			setIcon(R.drawable.game_progress_red);
		}else{
			setIconVisible(false);
		}
		
		return tabView;
	}

	@Override
	public View createContentView() {
		listPage=new PullListPanel();
		adapter=new EnemyInfoAdapter();
		listPage.pullListView.setAdapter(adapter);
		listPage.listView.setDividerHeight(0);
		listPage.setEmptyTextResId(R.string.S10613);
		listPage.updateEmptyState();
		listPage.pullListView.setOnRefreshListener(this);
		updateRefreshMode();
		return listPage.root;
	}

	@Override
	public View createBottomView() {
		bottomPanel = new PageNavigator(activity);
		RelativeLayout layout = (RelativeLayout)View.inflate(activity,R.layout.intelligence_enemyinfo_bottom,null);
		Button button = (Button)layout.findViewById(R.id.btn_on_wait);
		// Each of the four buttons plays the click sound and sends a TroopTypeAction with its own
		// type code and this page's tab window.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				new TroopTypeAction((byte) 3, tabWindow).sendRequest();
			}
		});
		button = (Button)layout.findViewById(R.id.btn_on_battle);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				new TroopTypeAction((byte) 4, tabWindow).sendRequest();
			}
		});
		button = (Button)layout.findViewById(R.id.btn_alliance);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				new TroopTypeAction((byte) 2, tabWindow).sendRequest();
			}
		});
		button = (Button)layout.findViewById(R.id.btn_enemy);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameUiUtils.playButtonSound((byte) 0);
				new TroopTypeAction((byte) 1, tabWindow).sendRequest();
			}
		});
		// The navigator starts at the packet's current and total pages, and page picks from it go
		// through setPage.
		bottomPanel.setCurrentPage(data.currentPage);
		bottomPanel.setTotalPages(data.totalPages);
		
		bottomPanel.listener = new PageNavigator.PageSelectListener() {
			@Override
			public void onPageSelected(int page) {
				setPage(page);
			}
		};
		// The container is cleared first so that it holds only this page's button layout.
		bottomPanel.bottomContainer.removeAllViews();
		bottomPanel.bottomContainer.addView(layout, bottomPanel.bottomLayoutParams);
		return bottomPanel.view;
	}

	/**
	 * Binds rows straight from the packet's item list; refresh swaps in the newest list and then
	 * notifies the list panel.
	 */
	public class EnemyInfoAdapter extends BaseAdapter{
		public List<ShopItem> items;
		public EnemyInfoAdapter(){
			items=data.items;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			IntelItemViews holder;
			View view;
			// New rows get a fresh holder, while recycled rows reuse the holder kept in their tag.
			if(convertView==null){
				holder = new IntelItemViews();
				view = IntelligenceItemViews.inflateItem(holder);
			}else{
				holder=(IntelItemViews)convertView.getTag();
				view=convertView;
			}
			// The holder's list is set on every bind, because refresh can replace the list after
			// the row was first created.
			holder.intelList=items;
			IntelligenceItemViews.bindItem(view,holder,position,tabWindow);
			return view;
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onSuspend() {
		// Stops task callbacks while the page is suspended; onShow registers the page again.
		intelManager.removeListener(this);
	}

	@Override
	public void onResume() {

	}

}
