/*
 * Reacts to two replies. When 16003 completes, it sends requests 2026 and 1005 with this handler
 * as callback; when 1005 completes, it hides the loading indicator on both activity and ui. The
 * Stats given is kept in a final field.
 */
package d.e.c.g.m.p.handlers;

import app.battle.handler.BaseHandler;
import d.e.c.g.m.p.stats.Stats;
import app.image.request.GameSession;
import app.image.request.RequestTask;

public class ReconnectErrorHandler extends BaseHandler {
  
  public final Stats stats;


  public ReconnectErrorHandler(Stats stats) {
    this.stats=stats;
  }

    @Override
    public void onTaskComplete(RequestTask task) {

        switch (task.protocolId) {

            case 1005: 
                activity.hideLoading();
                ui.hideLoading();
                break;

            case 16003: 
                GameSession.INSTANCE.sendIdsWithFlag(false, this, 2026, 1005);
                break;
        }
    }

}
