/*
 * Handles the 5009 reply. A group id of 0 shows a toast; any other value opens UnionRankPage2 on
 * the window carried in the reply parameter.
 */
package app.battle.handler;

import com.belleria.war2victorylib.R;

import app.battle.model.MailItem;
import app.image.request.RequestTask;
import app.net.legacy.HeroListPacket;
import app.battle.hud.BattleHud;
import app.union.ui.UnionRankPage2;

public class JoinHandler extends BaseHandler {

    public final MailItem replyParam;

    public JoinHandler(MailItem strParam) {
        replyParam = strParam;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5009:
                HeroListPacket response = (HeroListPacket) instance;
                if (response.groupId == 0) {
                    BattleHud.getInstance().toast.showText(R.string.S50040);
                } else {
                    UnionRankPage2 window = new UnionRankPage2(replyParam.item);
                    ui.openWindow(window);
                }

                // Loading is hidden after either branch, so both the toast and the new window end
                // the loading state.
                activity.hideLoading();
                break;
        }

    }

}
