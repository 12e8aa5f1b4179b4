/*
 * Handles a 5010 hero-select reply. A player id of 0 hides loading and shows a toast. Otherwise,
 * the cached 5008 battle data gets the reply's hero index as pending and the player id as the
 * level of the slot kind from param, and 5008 is sent. The 5008 reply refreshes the window and
 * hides loading.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.battle.model.Slot;
import app.image.request.RequestTask;
import app.net.legacy.HeroSelectPacket;
import app.net.legacy.TechStatePacket;
import app.battle.hud.BattleHud;

@Deprecated
public class ReinforceHandler extends BaseHandler {
    public final Slot param;

    public ReinforceHandler(Slot param) {
        this.param = param;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5008:
                ui.refreshCurrentWindow();
                activity.hideLoading();
                break;
            case 5010:
                HeroSelectPacket response = (HeroSelectPacket) instance;
                if (response.playerId == 0) {
                    activity.hideLoading();
                    BattleHud.getInstance().toast.showText(R.string.S50040);
                } else {
                    // On this branch, loading stays up until the 5008 reply hides it.
                    TechStatePacket battleData = (TechStatePacket) dispatcher.getTask(5008);
                    battleData.pending = response.currentHeroIndex;
                    battleData.setSlotLevel(param.kind, response.playerId);
                    dispatcher.sendIdsWithFlag(false, this,
                            5008);
                }

                break;
        }
    }

}
