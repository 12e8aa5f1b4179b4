/*
 * Confirmation alert for cancelling a training item. Confirming sends protocol 3003 with a range
 * running from the page's lastTick to the item's queueId, and MoveResultHandler receives the
 * reply.
 */
package app.factory.training;

import android.content.Context;

import app.city.handler.MoveResultHandler;
import app.image.request.GameSession;
import app.game.client.image.request.troop.TrainingTimeData;
import app.pos.model.RangePair;
import app.ui.dialog.AlertDialog2;

public class CancelConfirmDialog extends AlertDialog2 {
    public final CancelClickListener cancelListener;

    public CancelConfirmDialog(CancelClickListener cancelClickListener, Context context, int message) {
        super(context);
        cancelListener = cancelClickListener;
        messageView.setText(message);
    }
    //ok（取消训练）
    @Override
    public void onPrimaryClick() {
        RangePair range = new RangePair();
        range.rangeStart = cancelListener.adapter.owner.lastTick;
        range.rangeEnd = cancelListener.item.queueId;
        MoveResultHandler moveResultHandler;
        (moveResultHandler = new MoveResultHandler(range)).activity.showLoading();
        TrainingTimeData trainingTimeData = (TrainingTimeData)GameSession.INSTANCE.getModel(3003);
        // The values written into model 3003 are read back from the handler's info, not taken from
        // the local range built above.
        range = moveResultHandler.info;
        long rangeStart = range.rangeStart,   rangeEnd  = range.rangeEnd;
        trainingTimeData.rangeStart = rangeStart;
        trainingTimeData.rangeEnd = rangeEnd;
        moveResultHandler.activity.showLoading();
        // Model 3003 is filled before this send, so the 3003 request carries that range.
        moveResultHandler.dispatcher.sendIdsWithFlag(false, moveResultHandler, 3003);
    }
}
