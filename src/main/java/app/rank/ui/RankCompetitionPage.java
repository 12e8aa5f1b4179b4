/*
 * Shows a ranking list from the MultiListPacket cached in GameSession under protocol 24010, either
 * as a player list or as a union list. A rankType of 10 selects player mode, which binds rankList
 * through a PlayerRankList; any other value binds battleList through a UnionRankList.
 * createContentView builds the chosen list, and onRefresh rebinds it from the same stored packet,
 * so onRefresh needs createContentView to have run first.
 */
package app.rank.ui;

import android.content.Context;
import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.ui.window.AbstractWindow;
import game.list.PullListPanel;
import net.ixvevel.response.MultiListPacket;

public class RankCompetitionPage extends AbstractWindow {

    public final Context context;
    public PlayerRankList playerList;
    public UnionRankList unionList;
    public MultiListPacket rankInfo;

    /**
     * Fixed at construction; it decides which of playerList or unionList is ever created, and the
     * other stays null.
     */
    public boolean isPlayerMode;

    public RankCompetitionPage(AbstractWindow parent, byte rankType) {
        super(GameActivity.instance, parent);
        this.context = GameActivity.instance;
        this.rankInfo = (MultiListPacket) GameSession.INSTANCE.getTask(24010);
        this.isPlayerMode = rankType == 10;

        if (isPlayerMode) {
            setTitleRes(R.string.S10165);
        } else {
            setTitleRes(R.string.S09535);
        }
    }

    @Override
    public View createContentView() {
        if (isPlayerMode) {
            playerList = new PlayerRankList(context, this);
            // The list object was just created, so listPanel is still null here and this check is
            // skipped.
            if (playerList.listPanel != null) {
                playerList.listPanel.pullListView.onRefreshComplete();
            }
            // The items are set and notified before the panel exists; the adapter is attached to
            // the new panel below, which shows them on its first layout.
            playerList.adapter.setItems(this.rankInfo.rankList);
            playerList.adapter.notifyDataSetChanged();
            playerList.listPanel = new PullListPanel();
            playerList.listPanel.listView.setDividerHeight(0);
            playerList.listPanel.pullListView.setAdapter(playerList.adapter);

            return playerList.listPanel.root;
        } else {
            unionList = new UnionRankList(context, this);
            if (unionList.listPanel != null) {
                unionList.listPanel.pullListView.onRefreshComplete();
            }
            unionList.adapter.setItems(this.rankInfo.battleList);
            unionList.adapter.notifyDataSetChanged();
            unionList.listPanel = new PullListPanel();
            unionList.listPanel.listView.setDividerHeight(0);
            unionList.listPanel.pullListView.setAdapter(unionList.adapter);

            return unionList.listPanel.root;
        }
    }

    @Override
    public View createBottomView() {
        // No bottom bar; this page shows only its content.
        return null;
    }

    @Override
    public void onRefresh() {
        // rankInfo is not fetched again here, so the rows come from the packet read in the
        // constructor unless something else replaced the field.
        if (isPlayerMode) {
            if (playerList.listPanel != null) {
                playerList.listPanel.pullListView.onRefreshComplete();
            }
            playerList.adapter.setItems(this.rankInfo.rankList);
            playerList.listPanel.notifyDataChanged();

            // 由于新数据已经通过 setItems 加载进 items，现在通知 ListView 重新填充界面。
            // 通过 setSelection(0) 使其回到列表开头的第一项。
            if (playerList.listPanel.getItemCount() > 0) {
                playerList.listPanel.listView.setSelection(0);
            }
        } else {
            if (unionList.listPanel != null) {
                unionList.listPanel.pullListView.onRefreshComplete();
            }
            unionList.adapter.setItems(this.rankInfo.battleList);
            unionList.listPanel.notifyDataChanged();

            // Same reset to the top as the player branch, skipped when the list is empty.
            if (unionList.listPanel.getItemCount() > 0) {
                unionList.listPanel.listView.setSelection(0);
            }
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSuspend() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }
}
