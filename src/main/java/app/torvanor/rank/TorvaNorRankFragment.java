/*
 * Shows one page of TorvaNor rankings from the protocol 24017 packet, with a page bar, a button
 * that sends a kind-12 move for the rank page, and rank and name search dialogs. The packet
 * fetched in the constructor seeds the list. Paging by pull gesture or page bar sets requestId on
 * the held packet and sends 24017 with this window as callback, and onTaskComplete replaces the
 * packet and redraws. createContentView must run before createBottomView, and both must run before
 * onShow, because updateRefreshState touches the panel, the page bar and the button. A successful
 * protocol 5033 reply opens a UnionInfoPage.
 */
package app.torvanor.rank;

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
import app.net.legacy.HeroDetailPacket;
import net.ixvevel.response.NoticePacket;
import app.move.handler.MoveResultHandler;
import app.move.request.TargetMove;
import app.alert.GameAlertManager;
import app.game.client.view.window.rank.NameSearchDialog;
import app.game.client.view.window.rank.RankSearchDialog;
import app.rank.main.RankMainPage;
import app.battle.hud.BattleHud;
import app.union.ui.UnionInfoPage;
import app.ui.window.AbstractWindow;
import app.menu.PageNavigator;
import app.ui.util.GameUiUtils;

/**
 * 军团页面
 */
public class TorvaNorRankFragment extends AbstractWindow implements RequestCallback {

    /**
     * Owning rank page. It is passed to the adapter, the search dialogs, the moves and
     * UnionInfoPage instead of this window.
     */
    public RankMainPage torvaNorPage;
    public Button myTorvaNorButton;
    public Button findByRankButton;
    public Button findByNameButton;
    public PageNavigator pageBar;

    public TorvaNorListView rankHolder;
    /**
     * Current page and its rows. Each 24017 reply replaces it, so its noticeType and page fields
     * drive paging.
     */
    public NoticePacket rankList;
    /**
     * Read once in the constructor. Only its buttonState is used, to show or hide
     * myTorvaNorButton.
     */
    public final TorvaNorInfo rankSettings;

    public TorvaNorRankFragment(RankMainPage torvaNorPage) {
        super(GameActivity.instance, null);

        this.torvaNorPage = torvaNorPage;
        setTitleRes(R.string.nv01s1021);

        GameSession session = GameSession.INSTANCE;
        rankList = (NoticePacket) session.getRequest(24017);
        rankSettings = (TorvaNorInfo) session.getRequest(5001);

    }

    @Override
    public void onShow() {
        refreshList(0);

    }

    public void updateRefreshState() {
        // -1 hides the button and 1 shows it; any other value leaves visibility as it was.
        if (rankSettings.buttonState == -1) {
            myTorvaNorButton.setVisibility(View.GONE);
        } else if (rankSettings.buttonState == 1) {
            myTorvaNorButton.setVisibility(View.VISIBLE);
        }

        pageBar.showPageLabels();
        // noticeType is the current page and page is the total. Pulling is offered only toward
        // pages that exist: page 1 of 1 disables it, 1 of 5 allows pulling from the end, 3 of 5
        // allows both ends, and 5 of 5 allows only the start. Each branch ends the running refresh
        // before changing the mode.
        if (rankList.noticeType <= 1) {
            if (rankList.noticeType >= rankList.page) {
            	PullToRefreshBase.Mode NO_REFRESH=PullToRefreshBase.Mode.DISABLED;
                rankHolder.listPanel.pullListView.onRefreshComplete();
                rankHolder.listPanel.pullListView.setMode(NO_REFRESH);
            } else {
            	PullToRefreshBase.Mode REFRESH_BOTTOM=PullToRefreshBase.Mode.PULL_FROM_END;
                rankHolder.listPanel.pullListView.onRefreshComplete();
                rankHolder.listPanel.pullListView.setMode(REFRESH_BOTTOM);
            }
        } else if (rankList.noticeType < rankList.page) {
        	PullToRefreshBase.Mode REFRESH_BOTH=PullToRefreshBase.Mode.BOTH;
            rankHolder.listPanel.pullListView.onRefreshComplete();
            rankHolder.listPanel.pullListView.setMode(REFRESH_BOTH);
        } else {
        	PullToRefreshBase.Mode REFRESH_TOP=PullToRefreshBase.Mode.PULL_FROM_START;
            rankHolder.listPanel.pullListView.onRefreshComplete();
            rankHolder.listPanel.pullListView.setMode(REFRESH_TOP);
        }
        pageBar.setCurrentPage(rankList.noticeType);
        pageBar.setTotalPages(rankList.page);
    }

    /**
     * 更新列表内容
     */
    public void refreshList(int scrollToPosition) {

    	// Pull mode and page bar are set first, then rows and highlight are swapped in. setData
    	// does not notify, so notifyDataChanged must follow it.
    	updateRefreshState();
    	rankHolder.setData(rankList.notices);
        rankHolder.adapter.selectedId=rankList.cursor;
        rankHolder.listPanel.notifyDataChanged();

        // Guards setSelection: a position past the last row, or any position on an empty list, is
        // skipped.
        if (scrollToPosition < rankHolder.listPanel.getItemCount()) {
        	rankHolder.listPanel.listView.setSelection(scrollToPosition);
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 24017:
                // Stored before the errorCode check, so later page requests build on this packet
                // whichever branch runs.
                rankList = (NoticePacket) task;
                if (rankList.errorCode == 1) {
                    refreshList(0);
                    GameActivity.instance.hideLoading();
                } else {
                    // Only errorCode 1 counts as success. Otherwise the rows stay as they were,
                    // the pull spinner stops and the task's errorMessage is toasted.
                    rankHolder.listPanel.pullListView.onRefreshComplete();
                    BattleHud.getInstance().toast.show(task.errorMessage);
                    GameActivity.instance.hideLoading();
                }
                break;
            case 5033:
                // Only errorCode 1 opens a UnionInfoPage built on the rank page; other codes do
                // nothing here.
                joinResult = (HeroDetailPacket) task;
                if (joinResult.errorCode == 1) {
                	UnionInfoPage unionInforPage = new UnionInfoPage(torvaNorPage, 0);
                    GameActivity.instance.hideLoading();
                    GameActivity.instance.windowManager.open(unionInforPage);
                }
                break;
        }
    }

    public HeroDetailPacket joinResult;

    @Override
    public View createContentView() {

        // torvaNorPage becomes the adapter's parent page, so row clicks target it.
        rankHolder = new TorvaNorListView(activity, torvaNorPage);
        rankHolder.setData(rankList.notices);
        rankHolder.adapter.selectedId=rankList.cursor;

        return rankHolder.createView();
    }

    @Override
    public View createBottomView() {
        pageBar = new PageNavigator(activity);

        // Buttons come from the inflated army_group_bottom layout, which is then placed into the
        // page bar's bottom container.
        View bottomView = View.inflate(activity, R.layout.army_group_bottom, null);

        myTorvaNorButton = (Button) bottomView.findViewById(R.id.my_army_group_button);
        myTorvaNorButton.setVisibility(View.VISIBLE);
        myTorvaNorButton.setText(R.string.nv01s100);

        findByNameButton = (Button) bottomView.findViewById(R.id.find_by_name);
        findByRankButton = (Button) bottomView.findViewById(R.id.find_by_rank);

        myTorvaNorButton.setOnClickListener(new MyTorvaNorClickListener());

        // rankHolder comes from createContentView, so that method must already have run.
        rankHolder.listPanel.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // requests the next page
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // One page on from noticeType. The reply arrives in onTaskComplete under 24017.
                rankList.requestId = rankList.noticeType + 1;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendRequest(TorvaNorRankFragment.this, 24017);

            }

            // requests the previous page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // One page back from noticeType. updateRefreshState only enables pulling from the
                // start when the current page is above 1.
                rankList.requestId = rankList.noticeType - 1;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendRequest(TorvaNorRankFragment.this, 24017);
            }

        });

        findByRankButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // Fixed kind 12 here, the same value MyTorvaNorClickListener uses for move.kind.
                GameAlertManager.show(activity, new RankSearchDialog(activity,
                        (byte) 12, (byte) -1,
                        torvaNorPage));
            }
        });

        findByNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(
                        activity,
                        new NameSearchDialog(activity, (byte) 12,
                                (byte) -1, torvaNorPage));
            }
        });

        pageBar.selectListener = new PageNavigator.SelectListener() {

            @Override
            public void onPageSelected(int page) {
                // The chosen page number goes straight into requestId.
                rankList.requestId = page;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendRequest(TorvaNorRankFragment.this, 24017);
            }
        };

        // Needs pageBar and myTorvaNorButton set above, and rankHolder's panel from
        // createContentView.
        updateRefreshState();

        // Clears the container first so only this bottom view sits in it.
        pageBar.bottomContainer.removeAllViews();
        pageBar.bottomContainer.addView(bottomView, pageBar.bottomLayoutParams);

        return pageBar.rootView;
    }

    public class MyTorvaNorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);
            TargetMove move = new TargetMove();
            move.target = torvaNorPage;
            // Fixed kind 12, where TorvaNorMemberFragment uses its mode value instead.
            move.kind = 12;
            new MoveResultHandler(move).sendMove();
        }
    }

    @Override
    public void onRefresh() {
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

}
