/*
 * Drives a two-step lookup keyed by the owner's index. A 24009 status reply names a state and a
 * value. A zero value ends the flow with a not-found toast, while any other value is copied into a
 * follow-up request whose protocol depends on the state. That request is sent with this handler,
 * so its reply comes back here. When a follow-up reply arrives, the rank page in owner is told to
 * switch to a tab derived from the index, or the ui is refreshed if there is no page. Loading
 * stays up across the follow-up and is hidden on each branch that sends no further request.
 */
package app.move.handler;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.move.request.IndexedTarget;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import net.ixvevel.response.BattlePacket;
import net.ixvevel.response.ConfigPacket;
import net.ixvevel.response.GroupPacket;
import net.ixvevel.response.NoticePacket;
import net.ixvevel.response.ObjectListPacket;
import net.ixvevel.response.RankListPacket;
import net.ixvevel.response.RewardPacket;
import net.ixvevel.response.ShopListPacket;
import net.ixvevel.response.StatusPacket;
import net.ixvevel.response.TeamListPacket;

public class CommandDispatchHandler extends BaseHandler {

    /**
     * Read on every reply: index goes into each follow-up's cursor and picks the tab, while kind
     * and city choose what gets refreshed.
     */
    public IndexedTarget owner;

    public CommandDispatchHandler(final IndexedTarget target) {
        this.owner = target;
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        switch (task.protocolId) {
        case 24009:
            final StatusPacket st = (StatusPacket) task;
            // 根据不同的枚举结果进一步请求数据
            switch (st.state) {
            case 0:
                // A zero value is the not-found case; loading is hidden here because no further
                // reply will come for this flow.
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50039);
                } else {
                    // The task for 24001 is filled in before sendWithFlag sends by the same id, so
                    // the field writes must come first.
                    final ShopListPacket rt = (ShopListPacket) GameSession.INSTANCE
                            .createTask(24001);
                    rt.cursor = owner.index;
                    rt.requestType = st.value;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24001);
                }

                break;
            case 1:
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    final ObjectListPacket off = (ObjectListPacket) GameSession.INSTANCE
                            .createTask(24008);
                    off.requestId = st.value;
                    off.cursor = owner.index;
                    GameSession.INSTANCE.sendWithFlag(false, this,
                            24008);
                }
                break;
            case 10:
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50039);
                } else {
                    // This branch and states 7 and 9 create and send through dispatcher rather
                    // than GameSession.INSTANCE; each branch still creates and sends through the
                    // same object.
                    final RankListPacket rnt = (RankListPacket) dispatcher.createTask(24013);
                    rnt.cursor = owner.index;
                    rnt.rankType = st.value;
                    dispatcher.sendWithFlag(false, this, 24013);
                }
                break;
            case 7:
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    final GroupPacket gt = (GroupPacket) dispatcher.createTask(24007);
                    gt.cursor = owner.index;
                    gt.requestId = st.value;
                    dispatcher.sendWithFlag(false, this, 24007);
                }
                break;
            case 3:
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50041);
                } else {
                    final TeamListPacket tm = (TeamListPacket) GameSession.INSTANCE
                            .createTask(24004);
                    tm.requestId = st.value;
                    tm.cursor = owner.index;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24004);
                }
                break;
            case 2:
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.no_such_officer);
                } else {
                    final ConfigPacket cfp = (ConfigPacket) GameSession.INSTANCE
                            .createTask(24006);
                    // 设置序号，模式保持不变
                    final byte mode = cfp.mode;
                    cfp.sequence = st.value;
                    cfp.mode = mode;
                    cfp.cursor = owner.index;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24006);
                }
                break;
            case 11:
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50039);
                } else {
                    final RewardPacket rp = (RewardPacket) GameSession.INSTANCE
                            .createTask(24016);
                    rp.requestId = st.value;
                    rp.cursor = owner.index;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24016);
                }
                break;
            case 9:
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    final BattlePacket np = (BattlePacket) dispatcher.createTask(24015);
                    np.cursor = owner.index;
                    np.battleId = st.value;
                    dispatcher.sendWithFlag(false, this, 24015);
                }
                break;
            case 12:
                if (st.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    final NoticePacket bp = (NoticePacket) GameSession.INSTANCE
                            .createTask(24017);
                    bp.requestId = st.value;
                    bp.cursor = owner.index;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24017);
                }
                break;
            default:
                // An unknown state sends nothing and shows no toast, so only loading is cleared.
                super.activity.hideLoading();
                break;
            }
            break;
        // Replies to the follow-ups. States 0, 1, 10, 7, 3, 2, 11, 9 and 12 send 24001, 24008,
        // 24013, 24007, 24004, 24006, 24016, 24015 and 24017, in that order.
        case 24001:
        case 24004:
        case 24005:
        case 24006:
        case 24007:
        case 24008:
        case 24012:
        case 24013:
        case 24015:
        case 24016:
        case 24017:
            if (owner.city != null) {
            // The tab index is index modulo 11 minus 1: index 25 gives 25 % 11 = 3, then 2, and an
            // index that is a multiple of 11 gives -1.
            owner.city.dispatchTabEvent(owner.kind, owner.index % 11 - 1);
            } else {
                ui.refresh();
            }
            super.activity.hideLoading();
            break;
        // Other protocol ids are ignored and leave loading as it was.
        default:
            break;
        }
    }
}
