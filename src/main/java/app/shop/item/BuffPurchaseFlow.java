/*
 * Opens the item shop: start records the parent window, shows loading and sends 6, 1005, 8020 and
 * 7009 with itself as callback. When 7009 replies it opens ItemListPanel over that window and
 * hides loading; open and navigate just call start.
 */
package app.shop.item;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.ui.window.AbstractWindow;

public class BuffPurchaseFlow implements RequestCallback {

    public AbstractWindow panel;

    public void start(AbstractWindow panel) {
        this.panel = panel;

        GameActivity.instance.showLoading();

        GameSession.INSTANCE.sendIdsWithFlag(false, this, 6,
                1005, 8020, 7009);

    }

    // The army menu and the activity pages open the item shop under these names.
    public void open(AbstractWindow panel) {
        start(panel);
    }

    public void navigate(AbstractWindow panel) {
        start(panel);
    }

    @Override
    public void onTaskComplete(RequestTask task) {

        switch (task.protocolId) {

            // Only 7009, the last id of the batch, is handled; the other replies reach no case.
            case 7009:

                GameActivity.instance.windowManager.openWindow(new ItemListPanel(panel));
                GameActivity.instance.hideLoading();
                break;
        }

    }
}
