/*
 * Handles reply 20015 for an intelligence detail window: it disables that window's save button,
 * closes the top window and hides loading, without checking errorCode.
 */
package app.network.action;

import app.battle.handler.BaseHandler;
import app.image.request.RequestTask;
import app.intel.army.IntelligenceDetailView;
import app.ui.window.AbstractWindow;

public class CloseEventAction extends BaseHandler{

    /**
     * The id and time are stored twice, once under these names and once as itemId and timeValue.
     */
    public int id;
    public long time;
    public AbstractWindow target;
    /** The id and time under the names the speed-up page reads. */
    public int itemId;
    public long timeValue;

    public CloseEventAction(int id, long time, AbstractWindow target){
        this.id = id;
        this.time = time;
        this.itemId = id;
        this.timeValue = time;
        this.target = target;
    }

    @Override
    public void onTaskComplete(RequestTask req) {
        int action = req.protocolId;
        if (action != 20015) {
            return;
        }
        // target must be an IntelligenceDetailView, or this cast throws ClassCastException.
        IntelligenceDetailView intelligenceDetail = (IntelligenceDetailView) target;
        intelligenceDetail.saveButton.setEnabled(false);
        ui.closeTop();
        activity.hideLoading();
    }
}
