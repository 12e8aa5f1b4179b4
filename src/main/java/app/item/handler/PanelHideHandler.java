/*
 * Reacts to an 11009 reply by requesting 11002 and 11027, and on the 11027 reply hides the officer
 * point panel's three auto-reduce buttons and refreshes its points.
 */
package app.item.handler;

import android.view.View;

import app.battle.handler.BaseHandler;
import app.image.request.GameSession;
import app.image.request.RequestTask;
import app.officer.points.OfficerPointPanel;

public class PanelHideHandler extends BaseHandler {
    public long targetId;
    public int state;
    public int flag;
    public int slot;
    public OfficerPointPanel view;

    public PanelHideHandler(long targetId, int state, int flag, int slot, OfficerPointPanel view) {
        this.targetId = targetId;
        this.state = state;
        this.flag = flag;
        this.slot = slot;
        this.view = view;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        int id = task.protocolId;
        if (id == 11009) {
            // The 11002 reply matches no branch, so the chain continues only from the 11027 reply.
            GameSession.INSTANCE.sendIdsWithFlag(false, this, 11002, 11027);
        } else if (id == 11027) {
            this.activity.hideLoading();
            // The panel is optional; with a null view the 11027 reply only clears the loading
            // indicator.
            if (this.view != null) {
                // INVISIBLE keeps the buttons' layout space.
                this.view.logisticsReduceAutoButton.setVisibility(View.INVISIBLE);
                this.view.knowledgeReduceAutoButton.setVisibility(View.INVISIBLE);
                this.view.militaryReduceAutoButton.setVisibility(View.INVISIBLE);
                this.view.refreshPoints();
            }
        }
    }
}
