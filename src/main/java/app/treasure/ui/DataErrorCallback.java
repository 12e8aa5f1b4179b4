/*
 * Request callback for a TreasureItemPanel: when a finished task has protocol id 12005, the id
 * TreasureGridAdapter.refresh uses for its grid data, it hides the activity's loading indicator
 * and toasts a data-error string; any other id is ignored.
 */
package app.treasure.ui;

import com.belleria.war2victorylib.R;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.battle.hud.BattleHud;

public class DataErrorCallback implements RequestCallback {
    public final TreasureItemPanel owner;

    public DataErrorCallback(TreasureItemPanel parent) {
        this.owner = parent;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId == 12005) {
            this.owner.activity.hideLoading();
            BattleHud.getInstance().toast.showResId(R.string.data_error);
        }
    }
}
