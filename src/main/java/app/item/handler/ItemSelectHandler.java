/*
 * Refreshes an officer skill list page after an 11019 reply: it sends an 11002 request stamped
 * with the item's timestamp, and when that reply arrives it re-runs the page's onShow and hides
 * the loading indicator.
 */
package app.item.handler;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.item.model.ItemCount;
import app.net.session.packet.CityDetailPacket;
import app.ui.officer.skill.OfficerSkillListPage;

public class ItemSelectHandler extends BaseHandler {
    public final ItemCount info;
    /**
     * Not final, so the page to refresh can be replaced before the 11002 reply arrives.
     */
    public OfficerSkillListPage window;

    public ItemSelectHandler(ItemCount info, OfficerSkillListPage window) {
        this.info = info;
        this.window = window;
    }

    @Override
    public void onTaskComplete(RequestTask request) {
        int id = request.protocolId;
        if (id == 11019) {
            CityDetailPacket packet = (CityDetailPacket) this.dispatcher.createTask(11002);
            packet.timestamp = this.info.timestamp;
            this.dispatcher.sendIdsWithFlag(false, this, 11002);
        } else if (id == 11002) {
            this.window.onShow();
            this.activity.hideLoading();
        }
    }
}
