/*
 * Handles the replies that follow a buff purchase (protocol 7008) for one buff id. A successful
 * reply (errorCode 1) writes the id into a team message and sends a follow-up batch that ends with
 * 8005. Because this handler is the batch's callback, the 8005 reply comes back here to refresh
 * the current window, hide the loading indicator and show a toast. A failed reply hides loading
 * and shows the server's error text instead.
 */
package app.shop.item;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import net.ixvatra.team.TeamListMessage;
import net.ixvatra.team.TeamSlotMessage;
import app.battle.hud.BattleHud;

public class BuffEventHandler implements RequestCallback {

    /**
     * Set once in the constructor; it chooses the follow-up message type and is copied into that
     * message.
     */
    public final int buffId;

    public BuffEventHandler(BuffPurchaseFlow buffPurchaseFlow, int buffId) {
        this.buffId = buffId;

    }

    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
            case 7008:

                if (task.errorCode == 1) {
                    // 成功购买BUFF
                    if (this.buffId == 1000
                            || this.buffId == 1001) {

                        // Ids 1000 and 1001 fill the slot message's teamId and sync 7010; any
                        // other id fills the list message's queueMode and also syncs 1005 and
                        // 7004.
                        TeamSlotMessage teamMessage = (TeamSlotMessage) GameSession.INSTANCE
                                .createTask(7010);
                        teamMessage.teamId = this.buffId;

                        GameSession.INSTANCE.sendIdsWithFlag(false, this, 7007,
                                7010,
                                8005);
                    } else {
                        TeamListMessage teamMessage = (TeamListMessage) GameSession.INSTANCE
                                .createTask(7004);
                        teamMessage.queueMode = this.buffId;

                        GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005,
                                7007,
                                7004,
                                8005);
                    }

                } else {
                    // BUFF失败,显示提示
                    GameActivity.instance.hideLoading();

                    BattleHud.getInstance().toast.showText(
                            task.errorMessage);
                }

                break;
            case 8005:
                // 更新BUFF再刷新

                GameActivity.instance.windowManager.refreshCurrentWindow();
                GameActivity.instance.hideLoading();

                BattleHud.getInstance().toast.showResource(
                        R.string.S109);
                break;
        }

    }
}
