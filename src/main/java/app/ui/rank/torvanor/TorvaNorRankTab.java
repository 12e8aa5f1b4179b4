/*
 * Shows one page of the group ranking from the packet cached under protocol 24007 and fetches
 * other pages on demand. Pulls and page picks set torvaNorData.requestId and request packet 24007,
 * with this tab as the callback. onTaskComplete takes each reply as the new data and redraws
 * through showPage when errorCode is 1. groupId is used as the current page and rank as the page
 * count. updatePullMode also reads packet 5001 to show or hide the own-group button, so it needs
 * the button and pager from createBottomView as well as the controller from createContentView.
 */
package app.ui.rank.torvanor;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.legacy.TorvaNorInfo;
import net.ixvevel.response.GroupPacket;
import app.move.handler.MoveResultHandler;
import app.move.request.TargetMove;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.game.client.view.window.rank.NameSearchDialog;
import app.game.client.view.window.rank.RankSearchDialog;
import app.rank.main.RankMainPage;
import app.ui.window.AbstractWindow;
import app.menu.PageNavigator;
import app.ui.util.GameUiUtils;

public class TorvaNorRankTab extends AbstractWindow implements RequestCallback {
    /**
     * Data for the page now shown; its requestId is written before each request.
     */
    public GroupPacket torvaNorData;
    public TorvaNorRankController controller;
    public PageNavigator pagerBar;
    public Button findByNameButton;
    public Button findByRankButton;
    public Button myTorvaNorButton;
    /**
     * Handed to the controller, both search dialogs and the own-group move.
     */
    public final RankMainPage owner;

    public TorvaNorRankTab(RankMainPage owner) {
        super(GameActivity.instance, null);
        this.owner = owner;
        setTitleRes(R.string.S09418);
        torvaNorData = (GroupPacket) GameSession.INSTANCE.getPacket(24007);
    }

    public void onRefresh() {
    }

    public void onShow() {
        showPage(0);
    }

    public void onHide() {
    }

    public void onResume() {
    }

    public void onSuspend() {
    }

    public void updatePullMode() {
        // buttonState -1 hides the button and 1 shows it. Any other value leaves the visibility as
        // it was, which createBottomView first sets to VISIBLE.
        byte visible = ((TorvaNorInfo) GameSession.INSTANCE.getPacket(5001)).buttonState;
        if (visible == -1) {
            myTorvaNorButton.setVisibility(View.GONE);
        } else if (visible == 1) {
            myTorvaNorButton.setVisibility(View.VISIBLE);
        }
        pagerBar.showPageLabels();
        // Allow pulling only towards pages that exist
        if (torvaNorData.groupId <= 1) {
            // Worked cases: groupId 1 of rank 1 disables pulling; groupId 1 of rank 4 allows only
            // pulling from the end.
            if (torvaNorData.groupId >= torvaNorData.rank) {
                // Each branch ends the current spinner before switching mode.
                controller.tabView.pullListView.onRefreshComplete();
                controller.tabView.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                controller.tabView.pullListView.onRefreshComplete();
                controller.tabView.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else if (torvaNorData.groupId < torvaNorData.rank) {
            // groupId 2 of 4 allows both directions; groupId 4 of 4 falls to the last branch and
            // allows only pulling from the start.
            controller.tabView.pullListView.onRefreshComplete();
            controller.tabView.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            controller.tabView.pullListView.onRefreshComplete();
            controller.tabView.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        // The page labels follow the new data after the mode is set.
        pagerBar.setCurrentPage(torvaNorData.groupId);
        pagerBar.setTotalPages(torvaNorData.rank);
    }

    public void showPage(int listIndex) {
        updatePullMode();
        controller.setItems(torvaNorData.groups);
        // The highlight is set between setItems and the notify, so the next bind sees both.
        controller.adapter.highlightRank = torvaNorData.cursor;
        controller.tabView.notifyDataChanged();
        // An index outside the list is skipped, e.g. 0 on an empty page.
        if (listIndex < controller.tabView.getItemCount()) {
            controller.tabView.listView.setSelection(listIndex);
        }
    }

    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 24007) {
            // torvaNorData is replaced even when errorCode is not 1, so later page math uses this
            // task either way. Only errorCode 1 redraws the page; otherwise the server message is
            // shown. Both paths close the loading indicator opened by the request.
            torvaNorData = (GroupPacket) task;
            if (task.errorCode == 1) {
                showPage(0);
                GameActivity.instance.hideLoading();
                return;
            }
            controller.tabView.pullListView.onRefreshComplete();
            BattleHud.getInstance().toast.show(task.errorMessage);
            GameActivity.instance.hideLoading();
        }
    }

    public View createContentView() {
        // The RankMainPage owner, not this tab, becomes the adapter's owner, so tapped rows carry
        // it into their move targets.
        controller = new TorvaNorRankController(activity, owner);
        controller.setItems(torvaNorData.groups);
        controller.adapter.highlightRank = torvaNorData.cursor;
        return controller.createView();
    }

    public View createBottomView() {
        pagerBar = new PageNavigator(activity);
        View buttonGroup = View.inflate(activity, R.layout.army_group_bottom, null);
        myTorvaNorButton = (Button) buttonGroup.findViewById(R.id.my_army_group_button);
        // Unlike in the city tab, this button is relabeled and shown; updatePullMode may hide it
        // again depending on packet 5001.
        myTorvaNorButton.setText(R.string.nv01s100);
        myTorvaNorButton.setVisibility(View.VISIBLE);
        myTorvaNorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                TargetMove targetMove = new TargetMove();
                targetMove.target = owner;
                // Only target and kind are set on the move before it is sent.
                targetMove.kind = 7;
                new MoveResultHandler(targetMove).sendMove();
            }
        });
        findByRankButton = (Button) buttonGroup.findViewById(R.id.find_by_rank);
        findByRankButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new RankSearchDialog(activity, (byte) 7, (byte) -1, owner));
            }
        });
        findByNameButton = (Button) buttonGroup.findViewById(R.id.find_by_name);
        findByNameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new NameSearchDialog(activity, (byte) 7, (byte) -1, owner));
            }
        });
        controller.tabView.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Requests the next page
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // e.g. page 2 requests 3; updatePullMode enables this direction only while groupId
                // is below rank.
                torvaNorData.requestId = torvaNorData.groupId + 1;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.requestPacket(TorvaNorRankTab.this, 24007);
            }

            // Requests the previous page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // e.g. page 2 requests 1; updatePullMode enables this direction only while groupId
                // is above 1.
                torvaNorData.requestId = torvaNorData.groupId - 1;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.requestPacket(TorvaNorRankTab.this, 24007);
            }
        });
        pagerBar.listener = new PageNavigator.PageSelectListener() {
            public void onPageSelected(int page) {
                // A picked page goes straight into requestId without the pull-mode limits, and the
                // reply is handled by onTaskComplete.
                torvaNorData.requestId = page;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.requestPacket(TorvaNorRankTab.this, 24007);
            }
        };
        // Sets the initial pull mode and page labels now that pagerBar exists, since
        // updatePullMode uses it.
        updatePullMode();
        // Replaces the navigator's component row with the button group.
        pagerBar.componentContainer.removeAllViews();
        pagerBar.componentContainer.addView(buttonGroup, pagerBar.componentParams);
        return pagerBar.rootView;
    }
}
