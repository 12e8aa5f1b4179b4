/*
 * Shows one page of contribution entries in a pull-to-refresh list with a page bar under it, and
 * pages through the list using the mode stored in the member-list packet. A ContributionRequest
 * built with this window calls onUpdate on success or showError on failure. onUpdate reloads the
 * adapter from the model, then resets the pull directions and the page bar from the model's
 * figures. createContentView must run before createBottomView, because the bottom view attaches
 * its listeners to refreshLayout.
 */
package app.alliance.tech.tabs;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import game.list.PullListPanel;
import app.image.request.GameSession;
import app.menu.PageNavigator;
import app.protocol.packet.MemberListPacket;
import app.ui.window.AbstractWindow;

public class ContributionListPage extends AbstractWindow implements TechListListener {
    public ContributionListModel listData;
    public PageNavigator pageBar;
    public CapMoveListAdapter adapter;
    public PullListPanel refreshLayout;

    public ContributionListPage(AbstractWindow page) {
        super(GameActivity.instance, page);
        setTitleRes(R.string.V24S09796);
        listData = new ContributionListModel();
        adapter = new CapMoveListAdapter(GameActivity.instance, listData, this);
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onRefresh() {
        // The adapter's state is refreshed from the packet first and its items reference is then
        // swapped in, so notifyDataSetChanged sees the new rows.
        adapter.state.refresh();
        adapter.items = adapter.state.items;
        adapter.notifyDataSetChanged();
        refreshLayout.pullListView.onRefreshComplete();
        refreshLayout.updateEmptyState();
        refreshLayout.notifyDataChanged();
    }

    /**
     * Chooses the allowed pull directions from capacity, shown as the current page, and used,
     * shown as the page total. With capacity 1 or less and used no larger, pulling is off. On page
     * 1 with more pages, only pull from end is allowed. A middle page allows both, and the last
     * page allows only pull from start. For example, capacity 2 and used 5 give BOTH.
     */
    public final void updatePullMode() {
        pageBar.setCurrentPage(listData.capacity);
        pageBar.setTotalPages(listData.used);
        if (listData.capacity <= 1) {
            if (listData.capacity >= listData.used) {
                // Any refresh still running is ended before each mode change, so the pull
                // indicator does not stay up.
                refreshLayout.pullListView.onRefreshComplete();
                refreshLayout.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                refreshLayout.pullListView.onRefreshComplete();
                refreshLayout.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else {
            if (listData.capacity < listData.used) {
                refreshLayout.pullListView.onRefreshComplete();
                refreshLayout.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                refreshLayout.pullListView.onRefreshComplete();
                refreshLayout.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    @Override
    public void onUpdate() {
        onRefresh();
        updatePullMode();
        GameActivity.instance.hideLoading();
    }

    @Override
    public void showError(String err) {
        // Ends the pull and the loading indicator before showing the toast, so a failed page
        // request leaves the list usable.
        refreshLayout.pullListView.onRefreshComplete();
        GameActivity.instance.hideLoading();
        BattleHud.getInstance().toast.show(err);
    }

    @Override
    public View createContentView() {
        refreshLayout = new PullListPanel();
        String emptyResult = activity.getText(R.string.S10237).toString()
                + activity.getText(R.string.V24S09796).toString();
        refreshLayout.listView.setDividerHeight(0);
        refreshLayout.setEmptyString(emptyResult);
        refreshLayout.pullListView.setAdapter(adapter);
        refreshLayout.updateEmptyState();
        return refreshLayout.root;
    }

    @Override
    public View createBottomView() {
        pageBar = new PageNavigator(activity);
        // Fetched once here, but the listeners read packet.mode at send time, so every page
        // request repeats whatever mode was last written to the packet.
        final MemberListPacket packet = (MemberListPacket) GameSession.INSTANCE.getPacket(20010);
        refreshLayout.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                GameActivity.instance.showLoading();
                // Steps back one page but never below 1: capacity 3 asks for page 2, and capacity
                // 1 asks for page 1.
                int target = listData.capacity - 1;
                if (target <= 1) {
                    target = 1;
                }
                new ContributionRequest(ContributionListPage.this).sendRequest(packet.mode, (byte) 10, target);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                GameActivity.instance.showLoading();
                // Steps forward one page but never past used: capacity 4 with used 4 asks for page
                // 4 again.
                int target = listData.capacity + 1;
                if (target >= listData.used) {
                    target = listData.used;
                }
                new ContributionRequest(ContributionListPage.this).sendRequest(packet.mode, (byte) 10, target);
            }
        });

        pageBar.pageListener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(int page) {
                GameActivity.instance.showLoading();
                new ContributionRequest(ContributionListPage.this).sendRequest(packet.mode, (byte) 10, page);
            }
        };
        updatePullMode();
        return pageBar.rootView;
    }
}
