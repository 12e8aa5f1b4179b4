/*
 * Shows one page of either a member list (mode 0, protocol 24001) or a ranking (any other mode,
 * protocol 24016). It adds a page bar, a button that sends a move of kind mode, and rank and name
 * search dialogs given mode. The constructor loads only the packet for its mode, and later code
 * checks mode to choose memberList or rankList. Paging by pull gesture or page bar writes the
 * target page into that packet and sends its protocol with this window as callback; onTaskComplete
 * stores the reply and redraws. createContentView must run before createBottomView, and both must
 * run before onShow.
 */
package app.torvanor.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import net.ixvevel.response.RewardPacket;
import net.ixvevel.response.ShopListPacket;
import app.move.handler.MoveResultHandler;
import app.move.request.TargetMove;
import app.alert.GameAlertManager;
import app.game.client.view.window.rank.NameSearchDialog;
import app.game.client.view.window.rank.RankSearchDialog;
import app.rank.main.RankMainPage;
import app.battle.hud.BattleHud;
import app.ui.window.AbstractWindow;
import app.menu.PageNavigator;
import app.ui.util.GameUiUtils;

/**
 * 军团页面 成员列表
 */
public class TorvaNorMemberFragment extends AbstractWindow implements RequestCallback {

    public RankMainPage torvaNorPage;
    /**
     * 0 selects the member list, 24001 and memberList; any other value selects the ranking, 24016
     * and rankList. Also passed on as the search dialogs' kind and the move kind.
     */
    public byte mode;
    public Button myTorvaNorButton;
    public Button findByRankButton;
    public Button findByNameButton;
    public PageNavigator pageBar;
    public RankPlayerView listView;
    /**
     * Set by the constructor only in mode 0. page is its current page and pageSize the total.
     */
    public ShopListPacket memberList;
    /**
     * Set only when mode is not 0. Here stage is the current page and chapter the total.
     */
    public RewardPacket rankList;

    public TorvaNorMemberFragment(RankMainPage torvaNorPage, byte mode) {
        super(GameActivity.instance, null);

        this.mode = mode;
        this.torvaNorPage = torvaNorPage;
        setTitleRes(mode == 0 ? R.string.S10165
                : R.string.nv01s923);

        if (mode == 0) {
            memberList = (ShopListPacket) GameSession.INSTANCE.getRequest(24001);
        } else {
            rankList = (RewardPacket) GameSession.INSTANCE.getRequest(24016);
        }

    }

    @Override
    public void onShow() {
        refreshList(0);
    }

    public void updateRefreshState() {
    	// Named modes for the branches below; both lists use the same rule.
    	final PullToRefreshBase.Mode NO_REFRESH=PullToRefreshBase.Mode.DISABLED;
    	final PullToRefreshBase.Mode REFRESH_BOTTOM=PullToRefreshBase.Mode.PULL_FROM_END;
    	final PullToRefreshBase.Mode REFRESH_BOTH=PullToRefreshBase.Mode.BOTH;
    	final PullToRefreshBase.Mode REFRESH_TOP=PullToRefreshBase.Mode.PULL_FROM_START;
    	
        pageBar.showPageLabels();
        if (mode == 0) {
            // Pulling is offered only toward pages that exist: page 1 of 1 disables it, 1 of 4
            // allows the end, 2 of 4 both ends, and 4 of 4 only the start. Each branch stops the
            // running refresh before switching mode.
            if (memberList.page <= 1) {
                if (memberList.page >= memberList.pageSize) {
                	listView.listHolder.pullListView.onRefreshComplete();
                	listView.listHolder.pullListView.setMode(NO_REFRESH);
                } else {
                	listView.listHolder.pullListView.onRefreshComplete();
                	listView.listHolder.pullListView.setMode(REFRESH_BOTTOM);
                }
            } else if (memberList.page < memberList.pageSize) {
            	listView.listHolder.pullListView.onRefreshComplete();
            	listView.listHolder.pullListView.setMode(REFRESH_BOTH);
            } else {
            	listView.listHolder.pullListView.onRefreshComplete();
            	listView.listHolder.pullListView.setMode(REFRESH_TOP);
            }
            pageBar.setCurrentPage(memberList.page);
            pageBar.setTotalPages(memberList.pageSize);
        } else {
            // Same rule as mode 0, with stage as current page and chapter as total. For example,
            // stage 3 of chapter 3 allows pulling only from the start.
            if (rankList.stage <= 1) {
                if (rankList.stage >= rankList.chapter) {
                	listView.listHolder.pullListView.onRefreshComplete();
                	listView.listHolder.pullListView.setMode(NO_REFRESH);
                } else {
                	listView.listHolder.pullListView.onRefreshComplete();
                	listView.listHolder.pullListView.setMode(REFRESH_BOTTOM);
                }
            } else if (rankList.stage < rankList.chapter) {
            	listView.listHolder.pullListView.onRefreshComplete();
            	listView.listHolder.pullListView.setMode(REFRESH_BOTH);
            } else {
            	listView.listHolder.pullListView.onRefreshComplete();
            	listView.listHolder.pullListView.setMode(REFRESH_TOP);
            }
            pageBar.setCurrentPage(rankList.stage);
            pageBar.setTotalPages(rankList.chapter);
        }
    }
    
    /**
     * 更新列表内容
     */
    public void refreshList(int scrollToPosition) {

    	// Pull mode and page bar go first, then the rows and highlighted rank for the active
    	// packet, then notifyDataChanged to redraw.
    	updateRefreshState();
    	
        if (mode == 0) {
            listView.setItems(memberList.items);
            listView.adapter.selectedRank=memberList.cursor;
        } else {
            listView.setItems(rankList.items);
            listView.adapter.selectedRank=rankList.cursor;
        }
		listView.listHolder.notifyDataChanged();

        // Skips setSelection when the position is past the last row, which covers an empty list.
        if (scrollToPosition < listView.listHolder.getItemCount()) {
        	listView.listHolder.listView.setSelection(scrollToPosition);
        }
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 24001:
                // The reply replaces memberList before the errorCode check, even if mode is not 0.
                // Only errorCode 1 redraws; other codes stop the spinner and toast errorMessage.
                memberList = (ShopListPacket) task;
                if (memberList.errorCode == 1) {
                    refreshList(0);
                    GameActivity.instance.hideLoading();
                } else {
                	listView.listHolder.pullListView.onRefreshComplete();
                	BattleHud.getInstance().toast.show(task.errorMessage);
                    GameActivity.instance.hideLoading();
                }
                break;
            case 24016:
                // Same handling for ranking replies. rankList takes this packet whatever its
                // errorCode, so the next page request counts from its stage.
                rankList = (RewardPacket) task;
                if (rankList.errorCode == 1) {
                    refreshList(0);
                    GameActivity.instance.hideLoading();
                } else {
                	listView.listHolder.pullListView.onRefreshComplete();
                	BattleHud.getInstance().toast.show(task.errorMessage);
                    GameActivity.instance.hideLoading();
                }
                break;
        }
    }

    @Override
    public View createContentView() {
        // RankPlayerView gets the rank page and mode. Rows are loaded here before createView
        // builds the panel.
        listView = new RankPlayerView(activity, torvaNorPage, mode);

        if (mode == 0) {
            listView.setItems(memberList.items);
            listView.adapter.selectedRank=memberList.cursor;
        } else {
        	listView.setItems(rankList.items);
            listView.adapter.selectedRank=rankList.cursor;
        }

        return listView.createView();
    }

    @Override
    public View createBottomView() {
        pageBar = new PageNavigator(activity);

        View bottomView = View.inflate(activity, R.layout.army_group_bottom, null);

        myTorvaNorButton = (Button) bottomView.findViewById(R.id.my_army_group_button);
        myTorvaNorButton.setVisibility(View.VISIBLE);
        // No text is set and no state toggles its visibility here, unlike in TorvaNorRankFragment.
        myTorvaNorButton.setOnClickListener(new MyTorvaNorClickListener());

        findByRankButton = (Button) bottomView.findViewById(R.id.find_by_rank);
        findByNameButton = (Button) bottomView.findViewById(R.id.find_by_name);

        findByNameButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(
                        activity,
                        new NameSearchDialog(activity, mode,
                                (byte) -1,
                                torvaNorPage));
            }
        });

        findByRankButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(
                        activity,
                        new RankSearchDialog(activity, mode,
                                (byte) -1,
                                torvaNorPage));
            }
        });

        // listView.listHolder exists only after createContentView, so that must run first.
        listView.listHolder.pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            // requests the next page
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loading shows before the send; onTaskComplete hides it on both outcomes.
                GameActivity.instance.showLoading();
                if (mode == 0) {
                    // Mode 0 asks by requestType, the ranking by requestId; each is one past the
                    // current page.
                    memberList.requestType = memberList.page + 1;
                    GameSession.INSTANCE.sendRequest(TorvaNorMemberFragment.this,
                            24001);
                } else {
                    rankList.requestId = rankList.stage + 1;
                    GameSession.INSTANCE.sendRequest(TorvaNorMemberFragment.this,
                            24016);
                }

            }

            // requests the previous page
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                GameActivity.instance.showLoading();
                if (mode == 0) {
                    // One page back. Reachable only when updateRefreshState enabled pulling from
                    // the start, meaning the current page is above 1.
                    memberList.requestType = memberList.page - 1;
                    GameSession.INSTANCE.sendRequest(TorvaNorMemberFragment.this,
                            24001);
                } else {
                    rankList.requestId = rankList.stage - 1;
                    GameSession.INSTANCE.sendRequest(TorvaNorMemberFragment.this,
                            24016);
                }
            }

        });

        pageBar.selectListener = new PageNavigator.SelectListener() {

            @Override
            public void onPageSelected(int page) {
                GameActivity.instance.showLoading();
                if (mode == 0) {
                    // The chosen page goes to requestType or requestId for the active mode.
                    memberList.requestType = page;
                    GameSession.INSTANCE.sendRequest(TorvaNorMemberFragment.this,
                            24001);
                } else {
                    rankList.requestId = page;
                    GameSession.INSTANCE.sendRequest(TorvaNorMemberFragment.this,
                            24016);
                }
            }
        };
        // Needs pageBar from above and listView's panel from createContentView.
        updateRefreshState();

        // Clears the container so only this bottom view sits in it.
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
            // The move kind is the mode byte, so member and ranking views send different kinds.
            move.kind = mode;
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
