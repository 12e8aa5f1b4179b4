/*
 * On a 14008 reply, hides the loading indicator and opens a new tile edit dialog; other protocol
 * ids are ignored.
 */
package app.map.collection;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.map.zone.FieldTileEditDialog;

public class MapOpenAction extends BaseHandler {
    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 14008) {
            this.activity.hideLoading();
            FieldTileEditDialog mapLkw = new FieldTileEditDialog();
            this.ui.showWindow(mapLkw);
        }
    }
}
