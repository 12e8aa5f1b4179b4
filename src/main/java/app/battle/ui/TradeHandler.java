/*
 * Processes type-14 purchase messages. For most shop categories it first compares the player's
 * balance, held in the 1005 request's level field, with the cost and shows a NoticeDialog if it is
 * short. Otherwise it loads the purchase span into the 7001 request and sends 7001 with 8005. When
 * 7001 completes successfully the new balance is written back and the page refreshed. When 8005
 * completes, loading is hidden and the 7001 errorCode picks a success tip or the notice dialog.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.controller.Message2;
import app.controller.PacketHandler;
import app.controller.PurchaseRequest;
import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.Packet8019;
import app.net.game.CompositeMessage;
import net.ixvatra.team.CharacterStats;
import net.ixvatra.team.TeamSlotMessage;
import app.ui.dialog.NoticeDialog;

/**
 * 处理类型为 14 的购买消息：余额不足时弹出提示，否则提交购买请求。
 */
public class TradeHandler implements RequestCallback, PacketHandler, ActionHandler
{
    public PurchaseRequest request;
    public CompositeMessage player;

    public TradeHandler() {
        super();
        // player keeps the 1005 object the session returned at construction; since the registry
        // caches handlers, that same reference serves every later purchase.
        this.player = (CompositeMessage)GameSession.instance.getRequest(1005);
        final Packet8019 drawPacket = (Packet8019)GameSession.instance.getRequest(8019);
    }

    @Override
    public void onPacket(final Message2 message) {
        if (message.getType() == 14) {
            this.request = (PurchaseRequest)message;
            final GameSession tableResponse = GameSession.instance;
            final CharacterStats characterStats = (CharacterStats)tableResponse.getRequest(7001);
            // Categories 1000 and 1001 skip the balance check entirely.
            if (this.request.category != 1000 && this.request.category != 1001) {
                // Cost is price times span.end: price 50 and end 3 need 150, so a level of 120
                // shows the dialog while 150 passes; a level of 0 or below shows it whatever the
                // cost.
                if (this.player.level <= 0 || this.player.level < this.request.item.price * this.request.span.end) {
                    final GameActivity activity = GameActivity.instance;
                    GameAlertManager.show(activity, new NoticeDialog(activity));
                    return;
                }
            }
            characterStats.loadFromRecord(this.request.span);
            GameActivity.instance.showLoading();
            // The loading shown here is hidden only when 8005 completes.
            tableResponse.sendRequests(false, this, 7001, 8005);
        }
    }

    @Override
    public void onTaskComplete(final RequestTask requestTask) {
        switch (requestTask.protocolId) {
            case 7001: {
                final CharacterStats characterStats = (CharacterStats)requestTask;
                // Any errorCode other than 1 leaves balances and the page untouched.
                if (characterStats.errorCode == 1) {
                    // For shops 1000 and 1001 the new balance goes into the first matching slot of
                    // 7010, and nothing changes if no slot matches; other shops write it to the
                    // diamond count (level) of 1005.
                    if (this.request.category == 1000 || this.request.category == 1001) {
                        final TeamSlotMessage teamSlotMessage = (TeamSlotMessage)GameSession.instance.getRequest(7010);
                        for (int i = 0; i < teamSlotMessage.memberCount; ++i) {
                            if (teamSlotMessage.heroIds[i] == characterStats.level) {
                                teamSlotMessage.heroLevels[i] = characterStats.exp;
                                break;
                            }
                        }
                    }
                    else {
                        ((CompositeMessage)GameSession.instance.getRequest(1005)).level = characterStats.exp;
                    }
                    this.request.page.onRefresh();
                    break;
                }
                break;
            }
            case 8005: {
                GameActivity.instance.hideLoading();
                // 8005's result is judged by the errorCode of the stored 7001 request, not by
                // 8005's own.
                final CharacterStats characterStats2 = (CharacterStats)GameSession.instance.getRequest(7001);
                final GameActivity activity = GameActivity.instance;
                if (characterStats2.errorCode == 1) {
                    BattleHud.getInstance().tips.showTip(R.string.S109);
                    this.request.page.onRefresh();
                    break;
                }
                // -2 shows the same dialog as the balance check; other codes only hide loading.
                if (characterStats2.errorCode == -2) {
                    GameAlertManager.show(activity, new NoticeDialog(activity));
                    break;
                }
                break;
            }
        }
    }
}
