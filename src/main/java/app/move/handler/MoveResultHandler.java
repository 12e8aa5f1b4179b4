/*
 * Runs a move request and the lookup that follows it. sendMove shows loading and sends a 24011
 * request carrying owner.kind. The ResultPacket reply's code picks a follow-up request, which gets
 * the reply's value as its id and its extra as the cursor; a zero value ends with a not-found
 * toast instead. When a follow-up reply arrives, the rank page in owner switches tab, or the ui
 * refreshes if there is no page, and loading is hidden.
 */
package app.move.handler;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.move.request.TargetMove;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import net.ixvevel.response.BattlePacket;
import net.ixvevel.response.GroupPacket;
import net.ixvevel.response.NoticePacket;
import net.ixvevel.response.ObjectListPacket;
import net.ixvevel.response.RankListPacket;
import net.ixvevel.response.ResultPacket;
import net.ixvevel.response.RewardPacket;
import net.ixvevel.response.ShopListPacket;

public class MoveResultHandler extends BaseHandler {

    /**
     * Only the reference is final: kind and target are read at each use, so changes to the
     * TargetMove between calls take effect.
     */
    public final TargetMove owner;

    public MoveResultHandler(final TargetMove win) {
        this.owner = win;
    }

    /**
     * Starts the flow. The loading shown here is hidden by onTaskComplete on each branch that
     * sends no further request.
     */
    public void sendMove() {
        super.activity.showLoading();
        ((ResultPacket) dispatcher.createTask(24011)).flag = owner.kind;
        dispatcher.sendWithFlag(false, this, 24011);
    }

    @Override
    public void onTaskComplete(final RequestTask task) {
        switch (task.protocolId) {
        case 24011:
            final ResultPacket rt = (ResultPacket) task;
            // 根据不同的枚举结果进一步请求数据
            switch (rt.code) {
            case 0:
                // A zero value is the not-found case and ends the flow here.
                if (rt.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50039);
                } else {
                    final ShopListPacket st = (ShopListPacket) GameSession.INSTANCE
                            .createTask(24001);
                    st.cursor = rt.extra;
                    st.requestType = rt.value;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24001);
                }

                break;
            case 1:
                if (rt.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    final ObjectListPacket off = (ObjectListPacket) GameSession.INSTANCE
                            .createTask(24008);
                    off.requestId = rt.value;
                    off.cursor = rt.extra;
                    GameSession.INSTANCE.sendWithFlag(false, this,
                            24008);
                }
                break;
            case 10:
                if (rt.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50039);
                } else {
                    final RankListPacket rnt = (RankListPacket) GameSession.INSTANCE
                            .createTask(24013);
                    rnt.cursor = rt.extra;
                    rnt.rankType = rt.value;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24013);
                }
                break;
            case 7:
                if (rt.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    final GroupPacket gt = (GroupPacket) dispatcher.createTask(24007);
                    gt.cursor = rt.extra;
                    gt.requestId = rt.value;
                    dispatcher.sendWithFlag(false, this, 24007);
                }
                break;
            case 11:
                if (rt.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50039);
                } else {
                    final RewardPacket rp = (RewardPacket) GameSession.INSTANCE
                            .createTask(24016);
                    rp.requestId = rt.value;
                    rp.cursor = rt.extra;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24016);
                }
                break;
            case 9:
                if (rt.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    final BattlePacket np = (BattlePacket) GameSession.INSTANCE
                            .createTask(24015);
                    np.battleId = rt.value;
                    np.cursor = rt.extra;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24015);
                }
                break;
            case 12:
                if (rt.value == 0) {
                    super.activity.hideLoading();
                    BattleHud.getInstance().toast.show(R.string.S50040);
                } else {
                    final NoticePacket bp = (NoticePacket) GameSession.INSTANCE
                            .createTask(24017);
                    bp.requestId = rt.value;
                    bp.cursor = rt.extra;
                    GameSession.INSTANCE.sendWithFlag(false, this, 24017);
                }
                break;
            default:
                // Codes with no case send nothing and show no toast; only loading is hidden.
                super.activity.hideLoading();
                break;
            }
            break;
        // Replies to the follow-ups sent above. Codes 0, 1, 7, 9, 10, 11 and 12 lead to 24001,
        // 24008, 24007, 24015, 24013, 24016 and 24017.
        case 24001:
        case 24008:
        case 24007:
        case 24013:
        case 24015:
        case 24016:
        case 24017:
            if (owner.target != null) {
                // The tab index comes from the extra field of the task createTask returns for
                // 24011, not from the reply being handled: extra 14 gives 14 % 11 = 3, then 2.
                ResultPacket result = (ResultPacket) GameSession.INSTANCE
                        .createTask(24011);
                owner.target.dispatchTabEvent(owner.kind, (result.extra % 11) - 1);
            } else {
                ui.refresh();
            }
            // Hidden after either the tab switch or the refresh, closing the loading shown by
            // sendMove.
            super.activity.hideLoading();
            break;
        default:
            break;
        }
    }
}
