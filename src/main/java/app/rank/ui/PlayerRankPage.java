/*
 * Shows one page of the player ranking board, which the server pages through protocol 24013. The
 * constructor takes the RankListPacket cached in GameSession. createContentView builds the list
 * panel, and createBottomView must run after it, because it builds the page navigator, search
 * buttons and pull listeners and then calls updateRefreshMode on listPanel. Pulling, or picking a
 * page, writes the wanted page into rankInfo.rankType and sends the request. onTaskComplete then
 * reloads the rows and recomputes which pull directions are allowed.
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
import net.ixvevel.response.RankListPacket;

public class PlayerRankPage extends AbstractWindow implements RequestCallback {

    public Button myTorvaNorButton;
    public Button findByRankButton;
    public Button findByNameButton;

    /**
     * Passed to the adapter, the search dialogs and the move, so those actions act on the parent
     * page rather than on this one.
     */
    public RankMainPage parentPage;
    /**
     * Holds the current page (boardId), the page count (season), the rows and the rank to
     * highlight; rankType is written on it before each request.
     */
    public RankListPacket rankInfo;
    public PullListPanel listPanel;
    public PlayerRankAdapter adapter;
    public PageNavigator pageLoader;

    public PlayerRankPage(RankMainPage parentPage) {
        super(GameActivity.instance, null);

        GameActivity context = GameActivity.instance;
        this.parentPage = parentPage;
        setTitleRes(R.string.nv01s667);
        // Takes whatever packet the session already holds for 24013, so the first display uses
        // data fetched before this page opened.
        rankInfo = (RankListPacket) GameSession.INSTANCE.getTask(24013);
        adapter = new PlayerRankAdapter(context, parentPage);
    }

    @Override
    public void onShow() {
        reloadData(0);
    }

    /**
     * Chooses pull directions from the position in the board. Page 1 of 1 disables pulling. Page 1
     * of 5 allows only pulling from the end, for the next page. Page 5 of 5 allows only pulling
     * from the start, for the previous page. Page 3 of 5 allows both. Each branch first ends any
     * running pull before it changes the mode.
     */
    public void updateRefreshMode() {
        pageLoader.showPageLabels();

        if (rankInfo.boardId <= 1) {
            if (rankInfo.boardId >= rankInfo.season) {
                listPanel.pullListView.onRefreshComplete();
                listPanel.pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                listPanel.pullListView.onRefreshComplete();
                listPanel.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else if (rankInfo.boardId >= rankInfo.season) {
            listPanel.pullListView.onRefreshComplete();
            listPanel.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            listPanel.pullListView.onRefreshComplete();
            listPanel.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        // Keeps the navigator labels in step with the packet's page number and count.
        pageLoader.setCurrentPage(rankInfo.boardId);
        pageLoader.setTotalPages(rankInfo.season);
    }

    /**
     * Re-reads the packet from the session instead of using the one onTaskComplete just stored. It
     * then refreshes the pull mode, refills the adapter, sets the highlight and redraws; it needs
     * both the list panel and the navigator to exist.
     */
    public void reloadData(int direction) {
        rankInfo = (RankListPacket) GameSession.INSTANCE.getTask(24013);
        updateRefreshMode();
        adapter.setItems(rankInfo.ranks);
        adapter.selectedRank = rankInfo.cursor;
        listPanel.notifyDataChanged();
    }

    @Override
    public void onTaskComplete(RequestTask request) {
        // Callbacks for other protocols are ignored.
        if (request.protocolId == 24013) {
            // Stored before the error check, so a failed reply also replaces rankInfo.
            rankInfo = (RankListPacket) request;
            // An errorCode of 1 is treated as success here. Any other value shows the server's
            // errorMessage as a toast and leaves the rows as they were. Both paths hide the
            // loading indicator and end the pull.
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
        // The navigator is only built here, so onShow's reloadData and updateRefreshMode rely on
        // this method having run.
        pageLoader = new PageNavigator(activity);
        View bottomView = View.inflate(activity, R.layout.army_group_bottom, null);

        myTorvaNorButton = (Button) bottomView.findViewById(R.id.my_army_group_button);
        myTorvaNorButton.setVisibility(View.VISIBLE);
        myTorvaNorButton.setOnClickListener(new TorvaNorButtonListener());

        findByRankButton = (Button) bottomView.findViewById(R.id.find_by_rank);
        findByNameButton = (Button) bottomView.findViewById(R.id.find_by_name);

        // Both search dialogs receive 10, the same value RankCompetitionPage treats as the player
        // board, together with the parent page.
        findByNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new NameSearchDialog(activity, (byte) 10,
                        (byte) -1, parentPage));
            }
        });

        findByRankButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new RankSearchDialog(activity,
                        (byte) 10, (byte) -1, parentPage));
            }

        });

        // pulling at either end requests the next or previous page
        listPanel.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pre-increments boardId and copies the result into rankType, so from page 2 the
                // request asks for page 3. boardId is advanced before any reply arrives.
                rankInfo.rankType = ++rankInfo.boardId;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendTask(PlayerRankPage.this, 24013);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Mirror of pull-up: from page 3, both fields become 2. updateRefreshMode only
                // offers this pull when boardId is above 1.
                rankInfo.rankType = --rankInfo.boardId;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendTask(PlayerRankPage.this, 24013);
            }
        });

        pageLoader.pageSelectListener = new PageNavigator.PageSelectListener() {
            @Override
            public void onPageSelected(int page) {
                // Jumps straight to the chosen page without touching boardId; the reply packet
                // supplies the new page number.
                rankInfo.rankType = page;
                GameActivity.instance.showLoading();
                GameSession.INSTANCE.sendTask(PlayerRankPage.this, 24013);
            }
        };

        // Sets the first pull mode from the constructor's packet, now that both the list panel and
        // the navigator exist.
        updateRefreshMode();
        // Empties the navigator's bottom container first, so only the inflated button bar remains
        // in it.
        pageLoader.bottomContainer.removeAllViews();
        pageLoader.bottomContainer.addView(bottomView, pageLoader.bottomLayoutParams);
        return pageLoader.rootView;
    }


    @Override
    public void onResume() {
        // Empties the rows; onShow's reloadData fills them again from the session packet.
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
            // Kind 10 matches the value given to the search dialogs and the one
            // RankCompetitionPage treats as player mode.
            move.kind = 10;
            new MoveResultHandler(move).sendMove();
        }
    }

}
