/*
 * Reacts to a 14003 reply by emptying the caller's id list and requesting 14001. When 14001
 * returns, it refreshes the current window and hides loading.
 */
package app.battle.handler;

import app.image.request.GameSession;
import app.image.request.RequestTask;

import java.util.ArrayList;

public class ClearListHandler extends BaseHandler {

    /**
     * The caller's list is held by reference, so the clear below empties the very list that was
     * passed in.
     */
    public final ArrayList<Long> list;

    public ClearListHandler(ArrayList<Long> strParam) {
        list = strParam;
    }

    @Override
    public void onTaskComplete(RequestTask instance) {
        switch (instance.protocolId) {
            case 14003:
                list.clear();
                GameSession.INSTANCE.sendIdsWithFlag(false, this,
                        14001);
                break;
            case 14001:
                ui.refreshCurrentWindow();
                activity.hideLoading();
                break;
        }

    }

}
