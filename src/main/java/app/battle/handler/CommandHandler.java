/*
 * On a 5021 reply, checks the cached 1017 player. If the player has no slot and
 * getHighestLevel(15) is not above zero, it closes two windows and shows a toast; otherwise it
 * starts one of two battle flows chosen by index.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.RequestTask;
import app.game.client.image.request.game.PlayerInfo;
import app.battle.hud.BattleHud;

public class CommandHandler extends BaseHandler {

    public final String tokenParam;
    /**
     * Picks the follow-up flow: 1 uses BattleStartHandler2, 2 uses BattleStartHandler, and any
     * other value does nothing.
     */
    public final int index;

    public CommandHandler(String strParam, int cmdIndex) {
        tokenParam = strParam;
        index = cmdIndex;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5021:
                PlayerInfo player = (PlayerInfo) dispatcher.getTask(1017);

                // Both conditions must hold to stop here. For example, slot -1 with a highest
                // level of 2 still navigates.
                if (player.slot < 0 && GameUiUtils.getHighestLevel(15) <= 0) {
                    activity.hideLoading();
                    // Two closeWindow calls pop two windows, not one.
                    ui.closeWindow();
                    ui.closeWindow();
                    BattleHud.getInstance().toast.showText(R.string.S09963);
                } else {
                    handleNavigation();
                }
                break;
        }
    }

    private void handleNavigation() {
        switch (index) {
            case 1:
                BattleStartHandler2 handler = new BattleStartHandler2(0);
                handler.requestBattleData();
                break;
            case 2:
                BattleStartHandler handler2 = new BattleStartHandler();
                handler2.start();
                break;
        }
    }

}
