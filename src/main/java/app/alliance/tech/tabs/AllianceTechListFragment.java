/*
 * Shows one page at a time of a paged list, with a pull-to-refresh list and a PageNavigator for
 * moving between pages. Pulling down, pulling up or picking a page each shows loading and sends a
 * MoveRequest that is given this fragment, a TechListListener, and onUpdate or showError then
 * close out the request. pageState is shared with MoveListAdapter, and refreshListState reads
 * pageIndex and pageTotal from it to set the navigator and the allowed pull directions.
 * createContentView must run before createBottomView, which attaches its listeners to pullLayout.
 */
package app.alliance.tech.tabs;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.menu.PageNavigator;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;

public class AllianceTechListFragment extends AbstractWindow implements TechListListener {
    public PageNavigator pageBar;
    /**
     * Created in the constructor so it exists before the adapter that receives it.
     */
    public MoveListData pageState;
    public MoveListAdapter listAdapter;
    public PullListPanel pullLayout;

    public AllianceTechListFragment() {
        super(GameActivity.instance, null);
        setTitleRes(R.string.S10113);
        this.pageState = new MoveListData();
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
        // The views from both createContentView and createBottomView must exist by the first
        // onShow.
        refreshListState();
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

    /**
     * Needs both createContentView and createBottomView to have run, since it uses listAdapter,
     * pullLayout and pageBar. It reloads the adapter items first, then sets the navigator and
     * the pull mode from the same pageState.
     */
    public final void refreshListState() {
        this.listAdapter.loader.loadState();
        // Items are taken from the loader after loadState, so the adapter shows the list that was
        // just loaded.
        this.listAdapter.items = this.listAdapter.loader.items;
        this.listAdapter.notifyDataSetChanged();

        this.pullLayout.pullListView.onRefreshComplete();
        this.pullLayout.updateEmptyState();
        this.pullLayout.notifyDataChanged();

        this.pageBar.setCurrentPage(pageState.pageIndex);
        this.pageBar.setTotalPages(pageState.pageTotal);

        // Allow pulling only towards pages that exist
        if (this.pageState.pageIndex <= 1) {
            if (this.pageState.pageIndex >= this.pageState.pageTotal) {
                this.pullLayout.pullListView.onRefreshComplete();
                this.pullLayout.pullListView.setMode(Mode.DISABLED);
            } else {
                this.pullLayout.pullListView.onRefreshComplete();
                this.pullLayout.pullListView.setMode(Mode.PULL_FROM_END);
            }
        } else if (this.pageState.pageIndex < this.pageState.pageTotal) {
            this.pullLayout.pullListView.onRefreshComplete();
            this.pullLayout.pullListView.setMode(Mode.BOTH);
        } else {
            this.pullLayout.pullListView.onRefreshComplete();
            this.pullLayout.pullListView.setMode(Mode.PULL_FROM_START);
        }
    }

    @Override
    public void onUpdate() {
        // Refreshes before hiding the loading indicator that was shown by whichever request path
        // ran.
        refreshListState();
        GameActivity.instance.hideLoading();
    }

    @Override
    public void showError(String str) {
        // Ends the pull spinner even on failure, so the list can be pulled again.
        this.pullLayout.pullListView.onRefreshComplete();
        GameActivity.instance.hideLoading();
        BattleHud.getInstance().toast.show(str);
    }

    @Override
    public View createContentView() {
        // Receives the same pageState object that refreshListState later reads.
        this.listAdapter = new MoveListAdapter(GameActivity.instance, this.pageState, this.tabWindow);
        this.pullLayout = new PullListPanel();
        CharSequence text = GameActivity.instance.getText(R.string.S10237);
        // The empty-list text is S10237 followed by V24S09798.
        text = new StringBuilder().append(text).append(GameActivity.instance.getText(R.string.V24S09798)).toString();
        this.pullLayout.listView.setDividerHeight(0);
        this.pullLayout.setEmptyString(text.toString());
        this.pullLayout.pullListView.setAdapter(this.listAdapter);
        this.pullLayout.updateEmptyState();
        return this.pullLayout.root;
    }

    @Override
    public View createBottomView() {
        this.pageBar = new PageNavigator(this.activity);
        this.pullLayout.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                int page = 1;
                GameActivity.instance.showLoading();
                MoveRequest moveRequest = new MoveRequest(GameActivity.instance, AllianceTechListFragment.this);
                // All three request paths send the same two leading byte arguments, 2 and 10.
                // The previous page never goes below 1. For example, pageIndex 1 gives 0, so page
                // 1 is sent, and pageIndex 3 sends 2.
                int previousPage = AllianceTechListFragment.this.pageState.pageIndex - 1;
                if (previousPage > 1) {
                    page = previousPage;
                }
                moveRequest.sendRequest((byte) 2, (byte) 10, page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                GameActivity.instance.showLoading();
                MoveRequest moveRequest = new MoveRequest(GameActivity.instance, AllianceTechListFragment.this);
                // The next page is capped at pageTotal: pageIndex 3 of 3 gives 4, so 3 is sent.
                int page = AllianceTechListFragment.this.pageState.pageIndex + 1;
                if (page >= AllianceTechListFragment.this.pageState.pageTotal) {
                    page = AllianceTechListFragment.this.pageState.pageTotal;
                }
                moveRequest.sendRequest((byte) 2, (byte) 10, page);
            }
        });
        this.pageBar.listener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(int pageIndex) {
                GameActivity.instance.showLoading();
                // Sends the page chosen in the navigator without clamping, unlike the two pull
                // paths.
                new MoveRequest(GameActivity.instance, AllianceTechListFragment.this).sendRequest((byte) 2, (byte) 10, pageIndex);
            }
        };
        // Checked only once, when the bottom view is built. If the list view is gone at that
        // moment, the navigator's texts, field and buttons are made invisible.
        if (this.pullLayout.listView.getVisibility() == View.GONE) {
            this.pageBar.currentText.setVisibility(View.INVISIBLE);
            this.pageBar.totalText.setVisibility(View.INVISIBLE);
            this.pageBar.inputField.setVisibility(View.INVISIBLE);
            this.pageBar.okButton.setVisibility(View.INVISIBLE);
            this.pageBar.cancelButton.setVisibility(View.INVISIBLE);
        }
        return this.pageBar.rootView;
    }
}
