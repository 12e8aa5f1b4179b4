/*
 * Window listing army intelligence entries from the cached message under key 19008. Paging works
 * both by pull gestures and by a page bar whose bottom area also holds four troop-control buttons.
 * Page changes go through jumpToPage, which stores the wanted page on the cached message and asks
 * the session for fresh data. onTaskComplete then calls refreshData, which rereads the cache,
 * reloads the adapter and updates the page bar and pull mode. refreshData also adds this window
 * once to the shared TaskManager's listener list and registers that manager with the slow timer;
 * onSuspend takes the window off the list again. createBottomView must run before onShow, since
 * refreshData uses the page bar without a null check.
 */
package app.intel.army;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.network.action.TroopAction;
import app.game.client.image.request.command.ArmyActionMessage;
import app.protocol.packet.ShopItem;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;
import game.net.task.TaskListener;
import game.net.task.TaskManager;
import timer.SlowTimer;

import java.util.ArrayList;
import java.util.List;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

/**
 * 描述:部队情报窗口
 */
public class ArmyInfoPanel extends AbstractWindow
        implements
        PullToRefreshBase.OnRefreshListener2<ListView>,
        TaskListener, RequestCallback {

    /** 情报列表 */
    public ArmyInfoPanel.ArmyAdapter armyAdapter;
    /** 情报列表刷新层 */
    public PullListPanel listLayout;
    /** 情报数据 */
    public ArmyActionMessage intelligenceData;
    /** 本窗口使用的数据更新监听器 */
    public TaskManager intelligenceManager;
    /** 监听器 */
    public List<TaskListener> listeners;
    /** 翻页条 */
    public PageNavigator pager;
    /** 空列表提示文本 */
    public int titleRes;

    /**
     * The constructor reads the cached message, so data under 19008 must already be cached. The
     * adapter, page bar and paging methods all dereference it later without checks.
     */
    public ArmyInfoPanel(int titleRes, int tip) {
        super(GameActivity.instance, null);
        setTitle(GameActivity.instance.getString(titleRes));
        // 缓存中取得最新的情报数据
        intelligenceData = (ArmyActionMessage) GameSession.INSTANCE.getData(19008);
        this.titleRes = R.string.S10604;
        intelligenceManager = TaskManager.getInstance();
        // titleRes ends up holding tip, the resource that createContentView shows when the list is
        // empty.
        this.titleRes = tip;
    }

    @Override
    public void onShow() {
        refreshData();
    }

    /** 跳转到选择页 */
    public void jumpToPage(int page) {
        // Only a page that differs from the current one and lies within 1..totalPages sends a
        // request. For example, on page 3 of 3 a pull up asks for page 4 and is dropped.
        if (page != intelligenceData.currentPage && page > 0 && page <= intelligenceData.totalPages) {
            GameActivity.instance.showLoading();

            // mode and page are written onto the cached message before the request, which itself
            // passes only key 19008 and this window as callback; the answer arrives in
            // onTaskComplete.
            intelligenceData.mode = -1;
            // 设定指定页号
            intelligenceData.page = page;
            // 运行数据更新 将指定页面的数据更新到缓存
            GameSession.INSTANCE.requestData(false, this, 19008);
        }
        // This runs even when the page was rejected, so the page bar redraws its labels either
        // way.
        pager.showPageLabels();
    }

    /** 更新刷新模式 */
    public final void updateRefreshMode() {
        // Does nothing until createContentView has built the list.
        if (listLayout == null) return;
        final int currentPage = intelligenceData.currentPage;
        final int maxPages = intelligenceData.totalPages;
        // Chooses which pull directions are live: pull from end moves forward and pull from start
        // moves back. Traced: page 1 of 1 allows no pulls, 1 of 3 only pull up, 2 of 3 both, and 3
        // of 3 only pull down. When no branch matches, for example with 0 pages, both the mode and
        // any running refresh animation are left untouched.
        if (currentPage == 1 && maxPages == 1) {
            // 禁止刷新
            listLayout.pullListView.onRefreshComplete();
            listLayout.pullListView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
        } else if (currentPage <= 1 && currentPage < maxPages) {
            // 只能上拉刷新
            listLayout.pullListView.onRefreshComplete();
            listLayout.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (currentPage > 1 && currentPage < maxPages) {
            // 上下刷新
            listLayout.pullListView.onRefreshComplete();
            listLayout.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (currentPage > 1 && currentPage >= maxPages) {
            // 只能下拉刷新
            listLayout.pullListView.onRefreshComplete();
            listLayout.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /** 更新数据 */
    public final void refreshData() {
        // Rereads the cache so the field follows whatever object the session now holds for 19008.
        intelligenceData = (ArmyActionMessage) GameSession.INSTANCE.getData(19008);
        intelligenceManager.reloadData();
        // 设置列表适配器
        if (armyAdapter != null) {
            // The adapter exists only after createContentView. loadItems repoints it at the list
            // under key -1 before the list view is told to redraw.
            armyAdapter.loadItems();
            // 刷新列表数据
            listLayout.notifyDataChanged();
        }
        // 设置分页条数据
        pager.setCurrentPage(intelligenceData.pageInfo.get(0));
        // Together with the line above, this makes the page bar show pageInfo entry 0 as the
        // current page and entry 1 as the total, so pageInfo needs at least two entries.
        pager.setTotalPages(intelligenceData.pageInfo.get(1));
        // 根据是否有下级页设置刷新模式
        updateRefreshMode();
        // 判断是否添加到执行队列
        listeners = intelligenceManager.listeners;
        // Returns early if this window is already a listener, so repeated refreshes from ticks or
        // completed tasks neither add it twice nor register the manager with the timer again.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).equals(this)) return;
        }
        intelligenceManager.listeners.add(this);
        // Reached only when the window was not yet listed: on the first refresh, and on the first
        // one after onSuspend removed it. The manager is then registered with the slow timer at
        // interval 1.
        SlowTimer.getInstance().registerObserver(1 * 1, intelligenceManager);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Only answers for key 19008 are handled; they come from jumpToPage's request.
        switch (task.protocolId) {
            case 19008:
                // 更新缓存的数据
                refreshData();
                // Ends both the pull animation and the loading indicator shown in jumpToPage;
                // listLayout must exist at this point.
                listLayout.pullListView.onRefreshComplete();
                GameActivity.instance.hideLoading();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTasksReloaded() {
        refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull up asks for the next page; jumpToPage drops it past the last page.
        jumpToPage(intelligenceData.currentPage + 1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull down asks for the previous page; page 0 is dropped.
        jumpToPage(intelligenceData.currentPage - 1);
    }

    @Override
    public void onTick() {
        // Each timer tick rebuilds the view from the cache.
        refreshData();
    }

    @Override
    public View createContentView() {
        listLayout = new PullListPanel();
        // 创建适配器
        armyAdapter = new ArmyAdapter();
        // 设置适配器
        listLayout.pullListView.setAdapter(armyAdapter);
        // 取消列表分割线
        listLayout.listView.setDividerHeight(0);
        // 设置空列表文本
        listLayout.setEmptyTextResId(titleRes);
        listLayout.updateEmptyState();
        // 设置刷新监听器
        listLayout.pullListView.setOnRefreshListener(this);
        // 根据是否有下级页设置刷新模式
        updateRefreshMode();
        return listLayout.root;
    }

    @Override
    public View createBottomView() {
        pager = new PageNavigator(activity);

        // The troop-control buttons are inflated here and placed inside the page bar's bottom
        // container further down.
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(activity, R.layout.intelligence_armyinfo_bottom, null);

        // 控制部队按钮-留守
        Button hold = (Button) relativeLayout.findViewById(R.id.btn_army_hold);
        hold.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 播放按钮音
                GameUiUtils.playButtonSound((byte) 0);
                // Each button plays the button sound, then sends a TroopAction with its own code
                // (1 here; 0, -10 and 2 for the others) plus tabWindow.
                new TroopAction((byte) 1, tabWindow).sendRequest();
            }
        });
        // 在途战斗按钮
        Button onWayBattle = (Button) relativeLayout.findViewById(R.id.btn_on_way_battle);
        onWayBattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放按钮音
                GameUiUtils.playButtonSound((byte) 0);
                new TroopAction((byte) 0, tabWindow).sendRequest();
            }
        });
        // 控制部队按钮-待机
        Button waitBtn = (Button) relativeLayout.findViewById(R.id.btn_on_wait);
        waitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                new TroopAction((byte) -10, tabWindow).sendRequest();
            }
        });
        // 战斗按钮
        Button onBattle = (Button) relativeLayout.findViewById(R.id.btn_on_battle);
        onBattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放按钮音
                GameUiUtils.playButtonSound((byte) 0);
                new TroopAction((byte) 2, tabWindow).sendRequest();
            }
        });
        // 初始化页面
        pager.setCurrentPage(intelligenceData.pageInfo.get(0));
        pager.setTotalPages(intelligenceData.pageInfo.get(1));
        // 设置分页条监听器
        pager.pageSelectListener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(int selectedPage) {
                // Choosing a page on the bar goes through the same range and duplicate checks as
                // the pull gestures.
                jumpToPage(selectedPage);
            }
        };
        // 添加部队控制按钮
        pager.bottomContainer.removeAllViews();
        // The container is emptied first, so only this button row sits in it.
        pager.bottomContainer.addView(relativeLayout, pager.bottomLayoutParams);
        // 返回分页条view
        return pager.rootView;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
        // Once the listener is removed, the next refreshData adds it back and registers the
        // manager with the timer again.
        intelligenceManager.removeListener(this);
    }

    @Override
    public void onHide() {
    }

    /**
     * 描述: 情报列表的adapter
     */
    public class ArmyAdapter extends BaseAdapter {

        public List<ShopItem> items;

        public ArmyAdapter() {
            super();
            loadItems();
        }

        public void loadItems() {
            // Takes the entries stored under key -1. A missing list becomes an empty one, so
            // getCount returns 0 rather than failing.
            items = intelligenceData.itemsByType.get(-1);
            if (items == null) {
                items = new ArrayList<ShopItem>(0);
            }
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
            IntelItemViews views;
            View rootView;
            // A recycled row is reused by reading its holder from the view tag; a new row gets a
            // fresh holder filled by inflateItem.
            if (convertView == null) {
                // 关联布局 的View
                views = new IntelItemViews();
                rootView = IntelligenceItemViews.inflateItem(views);
            } else {
                views = (IntelItemViews) convertView.getTag();
                rootView = convertView;
            }
            // Each bind hands the holder the whole current list, and bindItem picks the entry by
            // position.
            views.intelList = items;
            IntelligenceItemViews.bindItem(rootView, views, position, tabWindow);
            return rootView;
        }

    }

}
