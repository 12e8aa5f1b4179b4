/*
 * Menu entry that, when chosen, resets nine shared 24xxx tasks and sends them, together with
 * request 5001, as one batch handled by a new RankOpenHandler. Each list task gets 1 in its type
 * or id field, and most also get cursor -1. Config task 24006 gets sequence 1, mode 0 and cursor
 * -1. GameActivity.isOldVersion decides which of two batches is sent, and task 24017 is reset in
 * both cases.
 */
package app.ui.scene.menu;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import net.ixvevel.response.BattlePacket;
import net.ixvevel.response.ConfigPacket;
import net.ixvevel.response.GroupPacket;
import net.ixvevel.response.NoticePacket;
import net.ixvevel.response.ObjectListPacket;
import net.ixvevel.response.RankListPacket;
import net.ixvevel.response.RewardPacket;
import net.ixvevel.response.ShopListPacket;
import net.ixvevel.response.TeamListPacket;
import app.rank.main.RankOpenHandler;

public class ScienceMenuItem extends BaseMenuItem {
    public ScienceMenuItem(final Context context) {
        super(context, 0, false);
        this.setText(R.string.S10020);
        this.setIcon(R.drawable.rb8);
    }

    @Override
    public void onSelect() {
        // Loading is shown before any task is touched, and the same handler becomes the callback
        // for the whole batch.
        final BaseHandler rankOpenHandler = new RankOpenHandler();
        rankOpenHandler.activity.showLoading();
        final GameSession dispatcher = GameSession.INSTANCE;
        final ShopListPacket shopListPacket = (ShopListPacket) dispatcher.getTask(24001);
        final RewardPacket rewardPacket = (RewardPacket) dispatcher.getTask(24016);
        final ObjectListPacket objectListPacket = (ObjectListPacket) dispatcher.getTask(24008);
        final TeamListPacket teamListPacket = (TeamListPacket) dispatcher.getTask(24004);
        final GroupPacket groupPacket = (GroupPacket) dispatcher.getTask(24007);
        final RankListPacket rankListPacket = (RankListPacket) dispatcher.getTask(24013);
        final BattlePacket battlePacket = (BattlePacket) dispatcher.getTask(24015);
        final NoticePacket noticePacket = (NoticePacket) dispatcher.getTask(24017);
        // The eight list tasks all take 1 in their type or id field; seven of them then get cursor
        // -1, and RewardPacket 24016 gets no cursor write.
        shopListPacket.requestType = 1;
        rewardPacket.requestId = 1;
        objectListPacket.requestId = 1;
        teamListPacket.requestId = 1;
        groupPacket.requestId = 1;
        rankListPacket.rankType = 1;
        battlePacket.battleId = 1;
        noticePacket.requestId = 1;
        shopListPacket.cursor = -1;
        objectListPacket.cursor = -1;
        teamListPacket.cursor = -1;
        groupPacket.cursor = -1;
        rankListPacket.cursor = -1;
        battlePacket.cursor = -1;
        noticePacket.cursor = -1;
        // Although it is fetched after the others, 24006 comes last in both batches.
        final ConfigPacket configPacket = (ConfigPacket) dispatcher.getTask(24006);
        configPacket.sequence = 1;
        configPacket.mode = 0;
        configPacket.cursor = -1;
        // 24017 is only requested when isOldVersion is off
        if (GameActivity.isOldVersion) {
            // Both batches start with 5001 and end with 24006; apart from the 24017 entry, they
            // list the same ids in the same order.
            dispatcher.sendRequests(false, rankOpenHandler, 5001, 24001, 24016, 24008, 24004, 24013, 24015, 24007, 24006);
        } else {
            dispatcher.sendRequests(false, rankOpenHandler, 5001, 24001, 24016, 24008, 24017, 24004, 24013, 24015, 24007, 24006);
        }
    }

    @Override
    public void setIndex(final int index) {
        super.setIndex(index);
    }
}
