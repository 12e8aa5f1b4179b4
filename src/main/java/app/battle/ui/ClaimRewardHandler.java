/*
 * Drives the follow-up to a gift claim in two completion stages: once protocol 5052 finishes it
 * asks the session to send 2026, 1005 and 5051 with itself as callback. Once 5051 finishes it
 * hides loading, refreshes the panel and, on success, shows the claimed reward.
 */
package app.battle.ui;

import com.belleria.war2victory.activity.GameActivity;

import app.alert.GameAlertManager;
import app.menu.RewardAlert;
import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.net.legacy.GiftClaimData;
import app.treasure.ui.RewardItem;
import app.union.ui.UnionPresentPage;

import java.util.ArrayList;

/**
 * 领取请求完成后重新拉取数据，刷新页面并展示获得的奖励。
 */
public class ClaimRewardHandler extends BaseHandler
{
    public UnionPresentPage panel;
    public long time;

    public ClaimRewardHandler(final long time, final UnionPresentPage panel) {
        super();
        this.time = time;
        this.panel = panel;
    }

    @Override
    public void onTaskComplete(final RequestTask requestTask) {
        // Completions of any other protocol are ignored.
        switch (requestTask.protocolId) {
            case 5052:
                GameSession.instance.sendRequests(false, this, 2026, 1005, 5051);
                break;
            case 5051:
                this.activity.hideLoading();
                // The countdown is zeroed before updateData so the refresh works from a cleared
                // timer.
                this.panel.countdownMillis = 0;
                this.panel.updateData();
                final GiftClaimData giftClaimData = (GiftClaimData)GameSession.instance.getRequest(5052);
                // The 5052 result is read from the session copy; only errorCode 1 shows the alert,
                // and other codes leave just the refreshed panel.
                if (giftClaimData.errorCode == 1) {
                    final ArrayList<RewardItem> list = new ArrayList<RewardItem>();
                    final RewardItem rewardItem = new RewardItem();
                    rewardItem.type = giftClaimData.rewardType;
                    rewardItem.itemId = giftClaimData.rewardId;
                    rewardItem.amount = giftClaimData.rewardAmount;
                    rewardItem.quality = giftClaimData.rewardQuality;
                    rewardItem.highlighted = false;
                    list.add(rewardItem);
                    final RewardAlert rewardAlert = new RewardAlert(this.activity, list, (byte)0);
                    GameAlertManager.show(GameActivity.instance, rewardAlert);
                    break;
                }
                break;
        }
    }
}
