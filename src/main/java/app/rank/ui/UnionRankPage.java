/*
 * Shows one page of the union ranking board, requested from the server under protocol 24015 and
 * tracked in a BattlePacket. The constructor takes the session's cached packet. createContentView
 * builds the list panel, and createBottomView must follow it, because it builds the page
 * navigator, search buttons and pull listeners and then sets the first pull mode. Each pull or
 * page choice writes the wanted page into rankInfo.battleId and sends the request. onTaskComplete
 * stores the reply, refills the adapter and recomputes the allowed pull directions.
 */
package app.rank.ui;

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
import app.move.handler.MoveResultHandler;
import app.move.request.TargetMove;
import app.game.client.view.window.rank.NameSearchDialog;
import app.game.client.view.window.rank.RankSearchDialog;
import app.rank.main.RankMainPage;
import app.ui.util.GameUiUtils;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;
import net.ixvevel.response.BattlePacket;

public class UnionRankPage extends AbstractWindow implements RequestCallback {

    public Button myTorvaNorButton;
    public Button findByRankButton;
    public Button findByNameButton;

    public RankMainPage parentPage;
    /**
     * Holds the current page (roundId), the page count (turn), the rows and the rank to highlight;
     * battleId is set on it before each request.
     */
    public BattlePacket rankInfo;
    public PullListPanel listPanel;
    public UnionRankAdapter adapter;
    public PageNavigator pageLoader;

    public UnionRankPage(RankMainPage parentPage) {
        super(GameActivity.instance, null);

        GameActivity context = GameActivity.instance;
        this.parentPage = parentPage;
        setTitleRes(R.string.nv01s668);
        rankInfo = (BattlePacket) GameSession.INSTANCE.getTask(24015);
        adapter = new UnionRankAdapter(context, parentPage);
    }

    @Override
    public void onShow() {
        reloadData(0);
    }

    /**
     * Page 1 of 1 disables pulling. Page 1 of 4 allows only pulling from the end, for the next
     * page. Page 4 of 4 allows only pulling from the start, for the previous page. Page 2 of 4
     * allows both. Each branch ends any running pull before it switches mode.
     */
    public void updateRefreshMode() {
        pageLoader.showPageLabels();

        if (rankInfo.roundId <= 1) {
            if (rankInfo.roundId >= rankInfo.turn) {
                listPanel.pullListView.onRefreshComplete();
                listPanel.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                listPanel.pullListView.onRefreshComplete();
                listPanel.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else if (rankInfo.roundId >= rankInfo.turn) {
            listPanel.pullListView.onRefreshComplete();
            listPanel.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listPanel.pullListView.onRefreshComplete();
            listPanel.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // Keeps the navigator labels in step with the packet's round and count.
        pageLoader.setCurrentPage(rankInfo.roundId);
        pageLoader.setTotalPages(rankInfo.turn);
    }

    /**
     * Uses rankInfo as it stands rather than re-reading the session, so after a reply the rows
     * come from the packet onTaskComplete stored.
     */
    public void reloadData(int direction) {
        updateRefreshMode();
        adapter.setItems(rankInfo.entries);
        adapter.selectedRank = rankInfo.cursor;
        listPanel.notifyDataChanged();
    }

    @Override
    public void onTaskComplete(RequestTask request) {
        if (request.protocolId == 24015) {
            // Kept even when the reply reports an error.
            rankInfo = (BattlePacket) request;
            // An errorCode of 1 counts as success; otherwise the server message is shown and the
            // old rows stay. Both paths hide the loading indicator and end the pull.
            if (request.errorCode == 1) {
                reloadData(0);
                GameActivity.instance.hideLoading();
            } else {
                BattleHud.getInstance().toast.showMessage(request.errorMessage);
                GameActivity.instance.hideLoading();
            }
            listPanel.pullListView.onRefreshComplete();
        }
    }

    @Override
    public View createContentView() {
        listPanel = new PullListPanel();
        listPanel.listView.setDividerHeight(0);
        listPanel.pullListView.setAdapter(adapter);
        return listPanel.root;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public View createBottomView() {
        // Created only here, so onShow's reloadData and updateRefreshMode depend on this method
        // having run.
        pageLoader = new PageNavigator(activity);
        View bottomView = View.inflate(activity, R.layout.army_group_bottom, null);

        myTorvaNorButton = (Button) bottomView.findViewById(R.id.my_army_group_button);
        myTorvaNorButton.setVisibility(View.VISIBLE);
        // Relabels the shared bottom-bar button for the union board.
        myTorvaNorButton.setText(R.string.nv01s100);
        myTorvaNorButton.setOnClickListener(new TorvaNorButtonListener());

        findByRankButton = (Button) bottomView.findViewById(R.id.find_by_rank);
        findByNameButton = (Button) bottomView.findViewById(R.id.find_by_name);

        findByNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                // Both search dialogs get 9, the same value used as the move kind below, together
                // with parentPage.
                GameAlertManager.show(activity, new NameSearchDialog(activity, (byte) 9, (byte) -1, parentPage));
            }
        });

        findByRankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new RankSearchDialog(activity, (byte) 9, (byte) -1, parentPage));
            }
        });

        // pulling at either end requests the next or previous page
        listPanel.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances roundId first and copies it into battleId, so from round 2 the request
                // asks for 3. roundId stays advanced until a reply replaces the packet.
                rankInfo.battleId = ++rankInfo.roundId;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendTask(UnionRankPage.this, 24015);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Mirror of pull-up; updateRefreshMode only offers this pull when roundId is above
                // 1.
                rankInfo.battleId = --rankInfo.roundId;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendTask(UnionRankPage.this, 24015);
            }
        });

        pageLoader.pageSelectListener = new PageNavigator.PageSelectListener() {

            @Override
            public void onPageSelected(int page) {
                // Sends the picked page directly and leaves roundId for the reply to set.
                rankInfo.battleId = page;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendTask(UnionRankPage.this, 24015);
            }

        };

        // Needs listPanel from createContentView and the navigator built above.
        updateRefreshMode();
        pageLoader.bottomContainer.removeAllViews();
        pageLoader.bottomContainer.addView(bottomView, pageLoader.bottomLayoutParams);

        return pageLoader.rootView;
    }

    @Override
    public void onResume() {
        // Empties the rows; onShow's reloadData refills them from rankInfo.
        if (adapter != null && adapter.items != null) {
            adapter.items.clear();
        }
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onHide() {
    }

    public class TorvaNorButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            GameUiUtils.playButtonSound((byte) 0);
            TargetMove move = new TargetMove();
            move.target = parentPage;
            // Kind 9 here, against 10 on the player page; RankCompetitionPage shows union mode for
            // any rankType other than 10.
            move.kind = 9;
            new MoveResultHandler(move).sendMove();
        }

    }

}
