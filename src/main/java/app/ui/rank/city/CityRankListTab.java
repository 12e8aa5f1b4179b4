/*
 * Shows one page of the city ranking from the packet cached under protocol 24004 and fetches other
 * pages on request. Pulling the list or picking a page in the PageNavigator writes the wanted page
 * into cityRankData.requestId and asks GameSession for packet 24004, with this tab as the
 * callback. onTaskComplete then takes the reply and redraws through showPage. The packet's teamId
 * is read as the current page and slot as the page count, and updatePullMode turns these two
 * values into the allowed pull directions. createBottomView uses controller.tabView, so it works
 * only after createContentView.
 */
package app.ui.rank.city;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import net.ixvevel.response.TeamListPacket;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.client.view.window.rank.NameSearchDialog;
import app.game.client.view.window.rank.RankSearchDialog;
import app.rank.main.RankMainPage;
import app.ui.window.AbstractWindow;
import app.menu.PageNavigator;
import app.ui.util.GameUiUtils;

public class CityRankListTab extends AbstractWindow implements RequestCallback {
    /**
     * Data for the page now shown; its requestId field is set before each request for packet
     * 24004.
     */
    public TeamListPacket cityRankData;
    public CityRankController controller;
    public PageNavigator pagerBar;
    public Button findByNameButton;
    public Button findByRankButton;
    public Button myTorvaNorButton;
    public RankMainPage owner;

    public CityRankListTab(RankMainPage owner) {
        super(GameActivity.instance, null);
        this.owner = owner;
        setTitleRes(R.string.S10026);
        cityRankData = (TeamListPacket) GameSession.INSTANCE.getPacket(24004);
    }

    public void onRefresh() {
    }

    public void onShow() {
        // Selects the first row of the current page each time the tab is shown.
        showPage(0);
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onSuspend() {
    }

    public void updatePullMode() {
        pagerBar.showPageLabels();
        // Allow pulling only towards pages that exist
        if (cityRankData.teamId <= 1) {
            // On page 1 or lower: with slot 1, pulling is disabled; with slot 5, only pulling from
            // the end (next page) is allowed.
            if (cityRankData.teamId >= cityRankData.slot) {
                // Every branch calls onRefreshComplete before changing mode, so the spinner from
                // the pull that fetched this page is closed.
                controller.tabView.pullListView.onRefreshComplete();
                controller.tabView.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                controller.tabView.pullListView.onRefreshComplete();
                controller.tabView.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else if (cityRankData.teamId < cityRankData.slot) {
            // A middle page, e.g. teamId 3 of slot 5, allows pulling both ways.
            controller.tabView.pullListView.onRefreshComplete();
            controller.tabView.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            // teamId at or past slot, e.g. 5 of 5, allows only pulling from the start, back to
            // earlier pages.
            controller.tabView.pullListView.onRefreshComplete();
            controller.tabView.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // The page labels are updated from the same packet after the pull mode is set.
        pagerBar.setCurrentPage(cityRankData.teamId);
        pagerBar.setTotalPages(cityRankData.slot);
    }

    public void showPage(int listIndex) {
        updatePullMode();
        // highlightRank is set after setItems, and notifyDataChanged runs last, so rows bind with
        // both the new items and the new highlight.
        controller.setItems(cityRankData.members);
        controller.adapter.highlightRank = cityRankData.cursor;
        controller.tabView.notifyDataChanged();
        // The bound check keeps setSelection inside the list; on an empty page nothing is
        // selected.
        if (listIndex < controller.tabView.getItemCount()) {
            controller.tabView.listView.setSelection(listIndex);
        }
    }

    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 24004) {
            // The reply replaces cityRankData before the error check, so even a failed reply
            // becomes the state that later pulls compute their page from.
            cityRankData = (TeamListPacket) task;
            // Only errorCode 1 redraws from the top; both paths then close the loading indicator
            // opened by the request.
            if (task.errorCode == 1) {
                showPage(0);
                GameActivity.instance.hideLoading();
                return;
            }
            // For any other code, the spinner is stopped here and the server's message is shown as
            // a toast.
            controller.tabView.pullListView.onRefreshComplete();
            BattleHud.getInstance().toast.show(task.errorMessage);
            GameActivity.instance.hideLoading();
        }
    }

    public View createContentView() {
        controller = new CityRankController(activity);
        // Items and highlight are set before createView, so the first bind already shows them.
        controller.setItems(cityRankData.members);
        controller.adapter.highlightRank = cityRankData.cursor;
        return controller.createView();
    }

    public View createBottomView() {
        pagerBar = new PageNavigator(activity);
        View buttonGroup = View.inflate(activity, R.layout.army_group_bottom, null);
        myTorvaNorButton = (Button) buttonGroup.findViewById(R.id.my_army_group_button);
        // This tab hides the own-group button and uses only the two search buttons.
        myTorvaNorButton.setVisibility(View.GONE);
        findByNameButton = (Button) buttonGroup.findViewById(R.id.find_by_name);
        findByRankButton = (Button) buttonGroup.findViewById(R.id.find_by_rank);
        controller.tabView.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Requests the next page
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // requestId is derived from the page shown, e.g. page 3 asks for 4. updatePullMode
                // enables this direction only while teamId is below slot.
                cityRankData.requestId = cityRankData.teamId + 1;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.requestPacket(CityRankListTab.this, 24004);
            }

            // Requests the previous page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // e.g. page 3 asks for 2; updatePullMode enables this direction only while teamId
                // is above 1.
                cityRankData.requestId = cityRankData.teamId - 1;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.requestPacket(CityRankListTab.this, 24004);
            }
        });
        findByNameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new NameSearchDialog(activity, (byte) 3, (byte) -1, owner));
            }
        });
        findByRankButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new RankSearchDialog(activity, (byte) 3, (byte) -1, owner));
            }
        });
        pagerBar.listener = new PageNavigator.PageSelectListener() {
            public void onPageSelected(int page) {
                // The chosen page goes straight into requestId without the pull-mode limits, and
                // the reply arrives in onTaskComplete the same way as after a pull.
                cityRankData.requestId = page;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.requestPacket(CityRankListTab.this, 24004);
            }
        };
        // Needs pagerBar, created above, for the page labels and counts.
        updatePullMode();
        // Clears the navigator's own component row and puts the button group in its place.
        pagerBar.componentContainer.removeAllViews();
        pagerBar.componentContainer.addView(buttonGroup, pagerBar.componentParams);
        return pagerBar.rootView;
    }
}
