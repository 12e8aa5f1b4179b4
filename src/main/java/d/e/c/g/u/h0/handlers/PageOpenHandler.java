/*
 * When request 2027 completes, hides the loading indicator and opens a HomeTabPage with the tab
 * given by `page` already selected. Other protocol ids are ignored.
 */
package d.e.c.g.u.h0.handlers;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.ui.guildhall.HomeTabPage;
import app.ui.window.TabWindow;

public class PageOpenHandler extends BaseHandler
{
    /**
     * Tab index chosen before the response arrives; 0 selects the first tab.
     */
    public int page = 0;

    public PageOpenHandler()
    {
        page = 0;
    }

    @Override
    public void onTaskComplete(RequestTask task)
    {
        switch (task.protocolId)
        {
        case 2027:

            activity.hideLoading();
            TabWindow base = new HomeTabPage();
            // The tab is selected before the window is opened, so it shows on that tab from the
            // start.
            base.selectTab(page);
            activity.windowManager.openWindow(base);
            break;
        }
    }
}
