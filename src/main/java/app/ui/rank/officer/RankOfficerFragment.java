/*
 * Paged officer ranking window backed by the packet cached under id 24006, which carries the
 * page's slots, the current page (version), the page count (stageId) and the rank to highlight
 * (cursor). Pulling the list down or up and picking a page in the PageNavigator each set
 * rankData.sequence, show loading and call sendIds for 24006 with this window as callback.
 * onTaskComplete adopts the returned packet and, on success, rebinds through loadPage, which also
 * updates pull modes and page labels. createContentView must run before createBottomView, which
 * wires listeners onto the list panel it creates.
 */
package app.ui.rank.officer;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.menu.PageNavigator;
import app.game.client.view.window.rank.NameSearchDialog;
import app.game.client.view.window.rank.RankSearchDialog;
import app.rank.main.RankMainPage;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import net.ixvevel.response.ConfigPacket;

public class RankOfficerFragment extends AbstractWindow implements RequestCallback {

    public RankOfficerView view;
    public PageNavigator listHelper;

    public ConfigPacket rankData;

    /**
     * createContentView reads slots and cursor from this packet, so the session must already hold
     * it.
     */
    public RankOfficerFragment(int titleResId) {
        super(GameActivity.instance, null);

        setTitle(GameActivity.instance.getString(titleResId));
        rankData = (ConfigPacket) GameSession.INSTANCE.getPacket(24006);
    }

    @Override
    public View createContentView() {
        view = new RankOfficerView(activity);
        view.setItems(rankData.slots);
        view.adapter.selectedRank = rankData.cursor;
        return view.createView();
    }

    @Override
    public View createBottomView() {
        listHelper = new PageNavigator(activity);

        View bottomView = View.inflate(activity, R.layout.army_group_bottom, null);

        // set the data reloading listener for list, this listen to the up and down pulling event

        view.listHolder.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // load the next page
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page is version + 1, e.g. page 2 of 5 asks for 3.
                rankData.sequence = rankData.version + 1;
                rankData.mode = rankData.mode;

                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendIds(RankOfficerFragment.this, 24006);
            }

            // load the previous page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Previous page is version - 1; updateRefreshMode allows pulling down only when
                // version is above 1.
                rankData.sequence = rankData.version - 1;
                rankData.mode = rankData.mode;

                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendIds(RankOfficerFragment.this, 24006);
            }
        });
        // Needs both listHelper, created above, and the list panel from createContentView.
        updateRefreshMode();

        // set search rank button clicking event
        Button searchRankButton = (Button) bottomView.findViewById(R.id.find_by_rank);
        searchRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // The rank search dialog takes tabWindow cast to RankMainPage, so this window must
                // sit under one.
                GameAlertManager.show(activity, new RankSearchDialog(activity, (byte) 2, rankData.mode,
                        (RankMainPage) tabWindow));
            }
        });

        // set search name button clicking event
        Button searchNameButton = (Button) bottomView.findViewById(R.id.find_by_name);
        searchNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new NameSearchDialog(activity, (byte) 2, rankData.mode, tabWindow));
            }
        });

        // The shared bottom layout's third button has no use here and is hidden.
        Button statusButton = (Button) bottomView.findViewById(R.id.my_army_group_button);
        statusButton.setVisibility(View.GONE);

        listHelper.listener = new PageNavigator.PageSelectListener() {

            @Override
            public void onPageSelected(int page) {
                // A chosen page number goes straight into sequence.
                rankData.sequence = page;
                rankData.mode = rankData.mode;

                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendIds(RankOfficerFragment.this, 24006);
            }
        };
        // Replaces whatever the navigator's bottom group held with this window's buttons, using
        // the navigator's layout params.
        listHelper.bottomGroup.removeAllViews();
        listHelper.bottomGroup.addView(bottomView, listHelper.layoutParams);
        return listHelper.rootView;
    }

    @Override
    public void onShow() {
        // Each show rebinds the packet already held and scrolls to the first row, without a new
        // request.
        loadPage(0);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onRefresh() {
    }

    public void updateRefreshMode() {
        listHelper.showPageLabels();

        // only allow pulling toward pages that exist
        if (rankData.version <= 1) {
            if (rankData.version >= rankData.stageId) {
                view.listHolder.pullListView.onRefreshComplete();
                view.listHolder.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                view.listHolder.pullListView.onRefreshComplete();
                view.listHolder.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else {
            if (rankData.version < rankData.stageId) {
                view.listHolder.pullListView.onRefreshComplete();
                view.listHolder.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                view.listHolder.pullListView.onRefreshComplete();
                view.listHolder.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }

        // Labels follow version as the current page and stageId as the total.
        listHelper.setCurrentPage(rankData.version);
        listHelper.setTotalPages(rankData.stageId);
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    public void loadPage(int scroll) {
        view.adapter.selectedRank = rankData.cursor;
        view.setItems(rankData.slots);
        view.listHolder.notifyDataChanged();
        // Scrolls only to a row that exists, so loadPage(0) on an empty list leaves the position
        // alone.
        if (scroll < view.listHolder.getItemCount()) {
            view.listHolder.listView.setSelection(scroll);
        }
        updateRefreshMode();
    }

    @Override
    public void onTaskComplete(RequestTask request) {
        // Results for any other protocol id are ignored.
        if (request.protocolId == 24006) {
            // The response replaces rankData, so later page requests start from its version and
            // stageId.
            rankData = (ConfigPacket) request;
            // On errorCode 1 the new page is shown; any other value ends the pull animation and
            // toasts the error message. Both paths hide the loading indicator.
            if (rankData.errorCode == 1) {
                this.loadPage(0);
                GameActivity.instance.hideLoading();
            } else {
                view.listHolder.pullListView.onRefreshComplete();
                BattleHud.getInstance().toast.show(request.errorMessage);
                GameActivity.instance.hideLoading();
            }
        }
    }

}
