/*
 * start() shows loading, writes the target's count into the cached 5033 packet as the hero id and
 * sends 5033. The 5033 reply opens UnionInfoPage with the target's window and count.
 */
package app.battle.handler;

import app.battle.model.Target;
import app.image.request.RequestTask;
import app.net.legacy.HeroDetailPacket;
import app.union.ui.UnionInfoPage;

public class MoveCommandHandler extends BaseHandler {

    /**
     * The target is read both in start() and in the reply, so replacing it between the two changes
     * which page opens.
     */
    public Target move;

    public MoveCommandHandler(Target param) {
        move = param;
    }

    public void start() {
        activity.showLoading();
        HeroDetailPacket detail = (HeroDetailPacket) dispatcher.getTask(5033);
        detail.heroId = move.count;
        dispatcher.sendIdsWithFlag(false, this, 5033);
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 5033:
                UnionInfoPage window = new UnionInfoPage(move.item, move.count);
                ui.openWindow(window);
                activity.hideLoading();
                break;
        }
    }

}
