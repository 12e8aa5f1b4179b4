/*
 * When request 2014 completes, hides the loading indicator and opens a new StorehousePanel.
 * Completions of any other protocol id are ignored.
 */
package d.e.c.g.u.h0.handlers;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.ui.guildhall.StorehousePanel;

public class NavigateHandler extends BaseHandler
{
    @Override
    public void onTaskComplete(RequestTask task)
    {
        switch (task.protocolId)
        {
        case 2014:
            activity.hideLoading();
            StorehousePanel storehouse = new StorehousePanel();
            activity.windowManager.openWindow(storehouse);
            break;
        }
    }
}
