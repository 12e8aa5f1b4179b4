/*
 * Loads alliance data over the network and then opens the alliance page on a chosen tab.
 * requestBattleData shows the loading indicator, resets the cached 5008 packet and sends 1017,
 * 5001 and 5057 with this handler as callback. onTaskComplete acts only on 5001 and 14010.
 * Depending on the slot lookup and the first rank item, it opens AllianceMainPage at once, defers
 * that until a 14010 reply arrives, or shows an alert instead. Every path that finishes hides the
 * loading indicator.
 */
package app.battle.handler;

import com.belleria.war2victory.activity.GameActivity;

import app.alert.GameAlertManager;
import app.battle.hud.BattleHud;
import app.battle.SlotResolver;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.game.client.image.request.march.CityDetailEvent;
import app.game.client.image.request.game.PlayerInfo;
import app.net.legacy.TorvaNorInfo;
import app.net.legacy.TorvaNorRankItem;
import app.net.legacy.SyncListPacket;
import app.net.legacy.TechStatePacket;
import app.ui.dialog2.AlertDialogView;
import app.ui.window.TabWindow;
import app.union.ui.AllianceMainPage;

public class BattleStartHandler2 extends BaseHandler {
    /**
     * When true and SlotResolver reports no slot (-1), the 5001 reply shows an alert instead of
     * opening the page.
     */
    public boolean autoRetry;
    public int index;
    /**
     * When true, the page opens on tab 7 instead of the tab at index.
     */
    public boolean forced;

    public BattleStartHandler2(int focusIndex) {
        this.autoRetry = false;
        this.index = 0;
        this.index = focusIndex;
        this.forced = false;
    }

    public BattleStartHandler2(int focusIndex, boolean retry, boolean mandatory) {
        this.autoRetry = false;
        this.index = 0;
        this.autoRetry = retry;
        this.index = focusIndex;
        this.forced = mandatory;
    }

    public void requestBattleData() {
        this.activity.showLoading();
        GameSession session = GameSession.INSTANCE;
        TechStatePacket techState = (TechStatePacket) session.getData(5008);
        techState.pending = -1;
        techState.setSlotLevel((byte) 0, 1);
        // onTaskComplete reacts only to 5001 and 14010, so the loading indicator stays up until
        // one of them finishes the flow.
        this.dispatcher.sendIdsWithFlag(false, this, 1017, 5001, 5057);
    }

    /**
     * Ends the flow by hiding loading and showing AllianceMainPage with the tab at index selected
     * before the window is shown.
     */
    public final void sendSelect() {
        this.activity.hideLoading();
        TabWindow tabFrame = new AllianceMainPage();
        tabFrame.selectTab(this.index);
        this.ui.showWindow(tabFrame);
    }

    @Override
    public void onTaskComplete(RequestTask task) {


        switch (task.protocolId) {
            case 5001:


                TorvaNorInfo torvaNorInfo = (TorvaNorInfo) task;
                GameSession session = GameSession.INSTANCE;
                PlayerInfo player = (PlayerInfo) session.getData(1017);
                CityDetailEvent cityDetail = (CityDetailEvent) session.getData(14010);
                // Copies the player's gold from the cached 1017 data into the cached 14010 event
                // before that event may be sent below.
                cityDetail.value = player.gold;

                if (SlotResolver.getSlotIndex() != -1) {
                    ((SyncListPacket) session.getData(5034)).mode = 1;
                    TorvaNorRankItem firstItem = torvaNorInfo.items.get(0);
                    // A warState of 1 on the first item defers opening: 14010 is sent and the page
                    // opens only when its reply reaches case 14010.
                    if (firstItem != null && firstItem.warState == 1) {
                        session.sendIdsWithFlag(false, this, 14010);
                        return;
                    }
                    if (this.forced) {
                        this.activity.hideLoading();
                        TabWindow tabFrame = new AllianceMainPage();
                        tabFrame.selectTab(7);
                        this.ui.showWindow(tabFrame);
                    } else {
                        sendSelect();
                    }
                } else {
                    // With no slot and autoRetry set, the battle record is reset and an alert
                    // dialog replaces the page.
                    if (this.autoRetry) {
                        BattleHud.getInstance().battleRecord.reset();
                        GameActivity ctx = GameActivity.instance;
                        GameAlertManager.show(ctx, new AlertDialogView(ctx));
                        GameActivity.instance.hideLoading();
                    } else {
                        sendSelect();
                    }
                }
                break;

            // Follows the 14010 request sent from case 5001 and finishes the same way as the
            // non-deferred path there.
            case 14010:
                if (this.forced) {
                    this.activity.hideLoading();
                    TabWindow tabFrame = new AllianceMainPage();
                    tabFrame.selectTab(7);
                    this.ui.showWindow(tabFrame);
                } else {
                    sendSelect();
                }
                break;
        }
    }
}
