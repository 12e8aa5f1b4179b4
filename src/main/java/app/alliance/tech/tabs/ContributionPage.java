/*
 * Hosts the contribution tab: a pull-to-refresh list over a CapMoveState, a page bar, and three
 * buttons that each open a full contribution list for one mode. Paging within this tab is sent as
 * a MoveRequest. The buttons send a ContributionRequest in tab mode, which on success opens a
 * ContributionListPage instead of refreshing here. onShow refreshes at once, so createContentView,
 * which builds the adapter, and createBottomView, which needs refreshLayout, must already have
 * run.
 */
package app.alliance.tech.tabs;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import game.list.PullListPanel;
import app.menu.PageNavigator;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;

public class ContributionPage extends AbstractWindow implements TechTabMarker, TechListListener {
    /**
     * A plain CapMoveState, unlike the ContributionListModel used by ContributionListPage; the
     * adapter is built over it in createContentView.
     */
    public CapMoveState listState;
    public PageNavigator pageBar;
    public CapMoveListAdapter adapter;
    public PullListPanel refreshLayout;

    public ContributionPage() {
        super(GameActivity.instance, null);
        setTitleRes(R.string.V24S09796);
        listState = new CapMoveState();
    }

    @Override
    public void onShow() {
        refresh();
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Left empty; this tab reloads through refresh(), which is called from onShow and onUpdate.
     */
    @Override
    public void onRefresh() {
    }

    /**
     * Same pull-direction rules as ContributionListPage. Pulling is DISABLED when capacity is 1 or
     * less and not below used. It is PULL_FROM_END on page 1 with more pages, BOTH on a middle
     * page, and PULL_FROM_START on the last page.
     */
    public final void updatePullMode() {
        pageBar.setCurrentPage(listState.capacity);
        pageBar.setTotalPages(listState.used);
        if (listState.capacity <= 1) {
            if (listState.capacity >= listState.used) {
                refreshLayout.pullListView.onRefreshComplete();
                refreshLayout.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                refreshLayout.pullListView.onRefreshComplete();
                refreshLayout.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else {
            if (listState.capacity < listState.used) {
                refreshLayout.pullListView.onRefreshComplete();
                refreshLayout.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshLayout.pullListView.onRefreshComplete();
                refreshLayout.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * Reloads the adapter's state, swaps in its item list and redraws the rows, then closes any
     * pending pull and updates the empty-list display.
     */
    public final void refresh() {
        adapter.state.refresh();
        adapter.items = adapter.state.items;
        adapter.notifyDataSetChanged();
        refreshLayout.pullListView.onRefreshComplete();
        refreshLayout.updateEmptyState();
        refreshLayout.notifyDataChanged();
    }

    @Override
    public void onUpdate() {
        refresh();
        updatePullMode();
        GameActivity.instance.hideLoading();
    }

    @Override
    public void showError(String err) {
        refreshLayout.pullListView.onRefreshComplete();
        GameActivity.instance.hideLoading();
        BattleHud.getInstance().toast.show(err);
    }

    @Override
    public View createContentView() {
        refreshLayout = new PullListPanel();
        // The window's tabWindow, not the window itself, is handed to the adapter.
        adapter = new CapMoveListAdapter(GameActivity.instance, listState, tabWindow);
        String emptyResult = GameActivity.instance.getText(R.string.S10237).toString()
                + GameActivity.instance.getText(R.string.V24S09796).toString();
        refreshLayout.listView.setDividerHeight(0);
        refreshLayout.setEmptyString(emptyResult);
        refreshLayout.pullListView.setAdapter(adapter);
        refreshLayout.updateEmptyState();
        return refreshLayout.root;
    }

    @Override
    public View createBottomView() {
        pageBar = new PageNavigator(activity);
        // This inflated bar, holding the three mode buttons, replaces the contents of the page
        // bar's own bottom layout further down.
        View view = View.inflate(GameActivity.instance, R.layout.cap_move_bottom, null);
        refreshLayout.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                GameActivity.instance.showLoading();
                // Previous page, clamped to at least 1.
                int target = listState.capacity - 1;
                if (target <= 1) {
                    target = 1;
                }
                // Paging from this tab always sends mode 0 and 10 as its first two arguments,
                // followed by the target page.
                new MoveRequest(GameActivity.instance, ContributionPage.this).sendRequest((byte) 0, (byte) 10, target);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                GameActivity.instance.showLoading();
                // Next page, clamped to at most used.
                int target = listState.capacity + 1;
                if (target >= listState.used) {
                    target = listState.used;
                }
                new MoveRequest(GameActivity.instance, ContributionPage.this).sendRequest((byte) 0, (byte) 10, target);
            }
        });
        pageBar.pageListener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(int page) {
                GameActivity.instance.showLoading();
                new MoveRequest(GameActivity.instance, ContributionPage.this).sendRequest((byte) 0, (byte) 10, page);
            }
        };
        // Each of the three buttons plays the click sound, shows loading and asks for page 1 of
        // one mode: officer sends 1, army sends 2 and resources sends 0.
        Button btnOfficer = (Button) view.findViewById(R.id.btn_officer);
        btnOfficer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameActivity.instance.showLoading();
                // The cast selects the TechTabMarker constructor, since this class implements both
                // listener types. That puts the request in tab mode, so success opens a new
                // ContributionListPage.
                new ContributionRequest((TechTabMarker) ContributionPage.this).sendRequest((byte) 1, (byte) 10, 1);
            }
        });
        Button btnArmy = (Button) view.findViewById(R.id.btn_army);
        btnArmy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameActivity.instance.showLoading();
                new ContributionRequest((TechTabMarker) ContributionPage.this).sendRequest((byte) 2, (byte) 10, 1);
            }
        });
        Button btnRes = (Button) view.findViewById(R.id.btn_res);
        btnRes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameActivity.instance.showLoading();
                new ContributionRequest((TechTabMarker) ContributionPage.this).sendRequest((byte) 0, (byte) 10, 1);
            }
        });
        // Runs after the listeners are attached, so the pull mode and page bar match listState
        // before any response arrives.
        updatePullMode();
        // Clearing first leaves only the button bar in the bottom layout.
        pageBar.bottomLayout.removeAllViews();
        pageBar.bottomLayout.addView(view, pageBar.bottomParams);
        return pageBar.rootView;
    }
}
