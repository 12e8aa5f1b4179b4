/*
 * Shows one page of the alliance ranking list from the shared record 5008, whose slot 0 holds the
 * current page, the total page count and the rows. Requests go out through GameSession with this
 * page as callback, and every 5008 response comes back to onTaskComplete. That handler builds the
 * pull-to-refresh panel on first arrival, then rebinds the adapter, the page navigator and the
 * pull mode. Pulling, picking a page, or jumping to the player's own alliance all write a page
 * number into slot 0 and request 5008 again. Rows open an alliance, join it directly or send an
 * application.
 */
package app.union.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.EquipHandler;
import app.battle.handler.MoveCommandHandler;
import app.battle.model.Target;
import app.core.client.game.message.request.ApplyInfo;
import app.net.request.NetworkManager;
import app.army.task.NetworkRequest;
import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.ui.window.NetworkWindow;
import app.image.ImageLoader;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.TorvaNorRankItem;
import app.net.legacy.HeroSelectPacket;
import app.net.legacy.SlotData;
import app.net.legacy.TechStatePacket;
import app.game.client.image.request.game.PlayerInfo;
import app.ui.util2.UiUtils;
import app.menu.PageNavigator;
import game.list.PullListPanel;
import app.ui.util.GameUiUtils;
import app.util.TextHelper;

/**
 * 联盟列表
 */
public class TorvaNorListPage extends NetworkWindow implements OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Page data for slot 0 of record 5008: state is the current page, index the total page count,
     * and itemCount and items feed the adapter; refreshList replaces it after each response.
     */
    public SlotData listData;

    public PlayerInfo playerInfo;

    public Button myTorvaNorButton;
    public Button findByNameButton;
    public Button findByRankButton;
    /**
     * Built fresh on every apply click with the clicked alliance's id and sent as request 74;
     * applyState is set to 1 just before sending.
     */
    public ApplyInfo applyRequest;
    public byte applyState;


    /**
     * Null until the first 5008 response arrives, so updatePullMode, onShow and getFirstItemView
     * check it before touching the list.
     */
    public PullListPanel refreshHolder;
    public final TorvaNorAdapter adapter;
    public PageNavigator rankController;

    /**
     * Created on the first row click and reused afterwards; only count is rewritten per click, and
     * item stays bound to tabWindow.
     */
    public Target joinRequest;

    /**
     * Reads the player record, used to tell whether the player already has an alliance (torvaNorId
     * -1 means none), and takes whatever page slot 0 currently holds so the adapter has data
     * before any request returns.
     */
    public TorvaNorListPage() {
        playerInfo = (PlayerInfo) GameSession.instance.getRecord(1017);
        setTitleRes(R.string.S171);
        TechStatePacket response = (TechStatePacket) GameSession.instance.getRecord(5008);
        SlotData data = response.slots.get((byte) 0);
        listData = data;
        adapter = new TorvaNorAdapter();
    }

    @Override
    public void onShow() {
        // The first show with a load pending sends the request; later shows only rebind the cached
        // data. The flag is cleared before loadData so a repeat call cannot send twice.
        if (needsLoad && !loading) {
            showLoading();
            needsLoad = false;
            loadData();
        } else if (null != refreshHolder) {
            refreshList();
        }
    }

    @Override
    public void onRefresh() {
        // Same branching as onShow, so a refresh before the first load starts it, and any later
        // refresh only redraws from the cached record.
        if (needsLoad && !loading) {
            showLoading();
            needsLoad = false;
            loadData();
        } else if (null != refreshHolder) {
            refreshList();
        }
    }

    @Override
    public void loadData() {
        // Clearing selected on the shared record before sending is the same preparation that every
        // 5008 request in this class does.
        TechStatePacket techState = (TechStatePacket) GameSession.instance.getRecord(5008);
        techState.selected = 0;
        GameSession.instance.sendRequestWithFlag(false, this, 5008);
    }

    /**
     * Picks which pull directions are allowed so a pull never asks for a page outside 1..total.
     * For example, page 1 of 3 gives PULL_FROM_END (next page only), page 2 of 3 gives BOTH, and
     * page 3 of 3 gives PULL_FROM_START. When no branch matches, as with page 0 of 0, the mode and
     * the running refresh are left as they are.
     */
    public final void updatePullMode() {
        if (refreshHolder == null) {
            return;
        }
        int currentPage = listData.state;
        int totalPage = listData.index;
        PullToRefreshBase.Mode mode = null;
        // A single page allows no pulling; only a manual refresh is possible.
        if ((currentPage == 1 && totalPage == 1)) {
            mode = PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY;
            this.refreshHolder.pullListView.onRefreshComplete();
            this.refreshHolder.pullListView.setMode(mode);
        } else if (currentPage <= 1 && currentPage < totalPage) {
            mode = PullToRefreshBase.Mode.PULL_FROM_END;
            this.refreshHolder.pullListView.onRefreshComplete();
            this.refreshHolder.pullListView.setMode(mode);
        } else if (currentPage > 1 && currentPage < totalPage) {
            mode = PullToRefreshBase.Mode.BOTH;
            this.refreshHolder.pullListView.onRefreshComplete();
            this.refreshHolder.pullListView.setMode(mode);
        } else if (currentPage >= totalPage && currentPage > 1) {
            mode = PullToRefreshBase.Mode.PULL_FROM_START;
            this.refreshHolder.pullListView.onRefreshComplete();
            this.refreshHolder.pullListView.setMode(mode);
        }
    }

    /**
     * Reloads slot 0 from the record, because each response may replace it, then redraws rows, the
     * empty view and the navigator. It scrolls to the top first; a positive pending row index left
     * by the own-alliance lookup then overrides that scroll. Pending is reset to -1 so the jump
     * happens only once.
     */
    public void refreshList() {
        TechStatePacket techState = (TechStatePacket) GameSession.instance.getRecord(5008);
        listData = techState.slots.get((byte) 0);
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            this.refreshHolder.listView.setSelection(0);
        }
        this.refreshHolder.updateEmptyState();

        rankController.showPageLabels();
        int currentPage = listData.state;
        int totalPage = listData.index;
        rankController.setCurrentPage(currentPage);
        rankController.setTotalPages(totalPage);
        // Pending 0 is skipped, since the list is already at row 0.
        int pending = techState.pending;
        if (pending > 0) {
            refreshHolder.listView.setSelection(pending);
            techState.pending = -1;
        }
    }

    @Override
    public void onTaskComplete(RequestTask r) {
        switch (r.protocolId) {
            // A list response ends the pull animation, rebinds the data, clears both loading
            // indicators and recomputes the pull mode. updatePullMode must come after refreshList
            // so it sees the new page numbers.
            case 5008:
                // The panel is built only once, on the first response, and is then kept. It is
                // wired to this page as refresh listener and to the shared adapter.
                if (refreshHolder == null) {
                    refreshHolder = new PullListPanel();
                    refreshHolder.setEmptyTextResId(R.string.S09958);
                    refreshHolder.pullListView.setOnRefreshListener(this);
                    refreshHolder.pullListView.setAdapter(this.adapter);
                    refreshHolder.listView.setDividerHeight(0);
                    setContent(refreshHolder.root);
                } else {
                    refreshHolder.pullListView.onRefreshComplete();
                }
                refreshList();
                onLoadFinished();
                GameActivity.instance.hideLoading();
                updatePullMode();
                break;
            // Answer to the own-alliance lookup sent from onClick. A playerId of 0 shows a toast.
            // Otherwise playerId is written into slot 0 as the page to load, just as
            // onPageSelected does with a page number. currentHeroIndex becomes the pending row
            // that refreshList scrolls to once that page arrives.
            case 5010: {
                HeroSelectPacket response = (HeroSelectPacket) r;
                if (response.playerId == 0) {
                    onLoadFinished();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    TechStatePacket techState = (TechStatePacket) GameSession.instance.getRecord(5008);
                    techState.selected = 0;
                    techState.pending = response.currentHeroIndex;
                    techState.setSlotLevel((byte) 0, response.playerId);
                    GameSession.instance.sendRequestWithFlag(false, this, 5008);
                }
            }
            break;

            default:
                break;
        }

    }

    @Override
    public void onHide() {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        GameActivity.instance.showLoading();
        TechStatePacket record = (TechStatePacket) GameSession.instance.getRecord(5008);
        record.selected = 0;
        // Asks for the next page; updatePullMode offers this pull only while the current page is
        // below the total.
        record.setSlotLevel((byte) 0, listData.state + 1);
        GameSession.instance.sendRequestWithFlag(false, this, 5008);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        GameActivity.instance.showLoading();
        TechStatePacket record = (TechStatePacket) GameSession.instance.getRecord(5008);
        record.selected = 0;
        // Asks for the previous page; this pull is only offered when the current page is above 1.
        record.setSlotLevel((byte) 0, listData.state - 1);
        GameSession.instance.sendRequestWithFlag(false, this, 5008);
    }

    /**
     * Builds the page navigator and the button bar, then places the bar inside the navigator's
     * bottom group, replacing anything already there. It returns the navigator's root as the
     * bottom view. The navigator is seeded with the page numbers already in listData, so it shows
     * them before any response.
     */
    @Override
    public View createBottomView() {
        rankController = new PageNavigator(activity);

        View bottom = View.inflate(activity, R.layout.army_group_bottom, null);
        myTorvaNorButton = (Button) bottom.findViewById(R.id.my_army_group_button);
        myTorvaNorButton.setText(R.string.nv01s100);
        myTorvaNorButton.setOnClickListener(this);
        myTorvaNorButton.setVisibility(View.VISIBLE);

        findByNameButton = (Button) bottom.findViewById(R.id.find_by_name);
        findByNameButton.setText(R.string.S10917);
        findByNameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new FindByNameDialog(activity, tabWindow));
            }
        });

        findByRankButton = (Button) bottom.findViewById(R.id.find_by_rank);
        findByRankButton.setText(R.string.S10916);
        findByRankButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUiUtils.playButtonSound((byte) 0);
                GameAlertManager.show(activity, new FindByRankDialog(activity, (byte) 0));
            }
        });

        // Selecting a page in the navigator writes that page number into slot 0 and requests the
        // list again; the result arrives in onTaskComplete under 5008.
        rankController.listener = new PageNavigator.PageSelectListener() {

            @Override
            public void onPageSelected(int page) {
                GameActivity.instance.showLoading();
                TechStatePacket record = (TechStatePacket) GameSession.instance.getRecord(5008);
                record.selected = 0;
                record.setSlotLevel((byte) 0, page);
                GameSession.instance.sendRequest(TorvaNorListPage.this, 5008);
            }
        };

        // Players without an alliance (torvaNorId -1) get no "my alliance" button.
        if (playerInfo.torvaNorId == -1) {
            myTorvaNorButton.setVisibility(View.GONE);
        }
        int currentPage = listData.state;
        int totalPage = listData.index;
        rankController.setCurrentPage(currentPage);
        rankController.setTotalPages(totalPage);
        // Usually returns at once, because the list panel is only created when the first 5008
        // response arrives.
        updatePullMode();
        rankController.bottomGroup.removeAllViews();
        rankController.bottomGroup.addView(bottom, rankController.layoutParams);

        return rankController.rootView;
    }

    /**
     * Handles only the "my alliance" button, and ignores it while a load is running. When record
     * 5001 has status 1, the rank of its first item goes into request 5010. The reply, handled in
     * onTaskComplete, decides which page to load and which row to scroll to.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == myTorvaNorButton.getId()) {
            GameUiUtils.playButtonSound((byte) 0);
            if (loading) {
                return;
            }
            TorvaNorInfo response = (TorvaNorInfo) GameSession.instance.getRecord(5001);
            if (response.status == 1) {
                showLoading();
                TorvaNorRankItem item = response.items.get(0);
                HeroSelectPacket request = (HeroSelectPacket) GameSession.instance.getRecord(5010);
                request.currentHeroId = item.rank;
                GameSession.instance.sendRequestWithFlag(false, this, 5010);
            }
        }
    }

    /**
     * Reads listData every time it is called, so a call to notifyDataSetChanged after refreshList
     * shows the new page. The row count comes from itemCount and not from the size of items.
     */
    public class TorvaNorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listData.itemCount;
        }

        @Override
        public Object getItem(int position) {
            return listData.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through RankItemHolder. Because a recycled row may now stand for a
         * different position, click listeners are attached again on each call. Each listener looks
         * up its item in listData when clicked, and returns without acting if that entry is null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            RankItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.union_list_item, null);
                holder = new RankItemHolder();
                // Order matters: rankTexts indices 0 to 4 map to ranking, alliance name, leader,
                // reputation and member count, which the binding below relies on.
                int[] ids = {
                        R.id.rank_torvanor_item_ranking,
                        R.id.rank_torvanor_item_torvanor,
                        R.id.rank_torvanor_item_header,
                        R.id.rank_torvanor_item_reputation,
                        R.id.rank_torvanor_item_members};
                holder.rankTexts = new TextView[ids.length];

                for (int i = 0; i < holder.rankTexts.length; i++) {
                    holder.rankTexts[i] = (TextView) convertView.findViewById(ids[i]);
                }
                holder.iconView = (ImageView) convertView.findViewById(R.id.rank_torvanor_icon);
                convertView.setTag(holder);
            } else {
                holder = (RankItemHolder) convertView.getTag();
            }
            TorvaNorRankItem item = listData.items.get(position);
            ImageLoader.displayImageById(item.iconId, 5, holder.iconView);
            TextView label = holder.rankTexts[0];
            TextHelper.appendIntToView(TextHelper.newBuilder(""), item.rank, label);
            holder.rankTexts[1].setText(item.name);
            holder.rankTexts[2].setText(item.leaderName);
            holder.rankTexts[3].setText(UiUtils.formatNumber(item.reputation));
            holder.rankTexts[4].setText(TextHelper.newBuilder("").append(item.memberCount).toString());

            // A tap on the row opens the alliance by passing its id, as count, to
            // MoveCommandHandler with the shared joinRequest target.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 0);
                    TorvaNorRankItem item = listData.items.get(position);
                    if (item == null) {
                        return;
                    }
                    if (joinRequest == null) {
                        joinRequest = new Target();
                        joinRequest.item = tabWindow;
                    }
                    joinRequest.count = item.id;
                    new MoveCommandHandler(joinRequest).start();
                }
            });

            holder.joinButton = (ImageButton) convertView.findViewById(R.id.union_join_btn);
            holder.joinButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);
                    TorvaNorRankItem item = listData.items.get(position);
                    if (item == null) {
                        return;
                    }
                    // Direct join, shown only for alliances marked joinable while the player has
                    // none.
                    new EquipHandler(item.id).equip();
                }
            });

            holder.applyButton = (ImageButton) convertView.findViewById(R.id.union_apply_btn);
            holder.applyButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameUiUtils.playButtonSound((byte) 1);
                    TorvaNorRankItem item = listData.items.get(position);
                    if (item == null) {
                        return;
                    }
                    // Builds the application for the tapped alliance's id and sends it through the
                    // request created for id 74.
                    applyRequest = new ApplyInfo();
                    applyRequest.value = item.id;
                    applyState = 1;

                    NetworkRequest request = NetworkManager.getInstance().createRequest(74);
                    if (applyState == 1) {
                        request.send(applyRequest);
                    }
                }
            });
            // Without an alliance, the player sees the join button for joinable entries (joinable
            // 1) and the apply button for all others. A player who already has an alliance sees
            // neither.
            if (playerInfo.torvaNorId == -1) {
                if (item.joinable == 1) {
                    holder.applyButton.setVisibility(View.GONE);
                    holder.joinButton.setVisibility(View.VISIBLE);
                } else {
                    holder.applyButton.setVisibility(View.VISIBLE);
                    holder.joinButton.setVisibility(View.GONE);
                }
            } else {
                holder.applyButton.setVisibility(View.GONE);
                holder.joinButton.setVisibility(View.GONE);
            }
            // Even and odd positions use alternating backgrounds so rows read as stripes.
            if (position % 2 == 0) {
                convertView.setBackgroundResource(R.drawable.bg_selector_list_item);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_selector_list_item_dark);
            }
            return convertView;
        }

        /**
         * Caches the row's views; tag on the row view so recycled rows skip findViewById for the
         * text and icon views.
         */
        public class RankItemHolder {
            public TextView[] rankTexts;
            public ImageView iconView;
            public ImageButton joinButton;
            public ImageButton applyButton;
        }

    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onResume() {
    }

    /**
     * The first row view of the alliance list (ArmyGuideStep points at it), or null before the list
     * is shown; withHeader false skips the list's header views.
     */
    public View getFirstItemView(boolean withHeader) {
        if (refreshHolder == null) {
            return null;
        }
        // getChildAt counts only the children currently laid out, so this is the first visible
        // row, which is position 0 only when the list is scrolled to the top.
        return refreshHolder.listView.getChildAt(withHeader ? 0 : refreshHolder.listView.getHeaderViewsCount());
    }
}
