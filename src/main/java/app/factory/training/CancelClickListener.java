/*
 * Click listener for a queued training item's cancel button. After button sound 0 it shows a
 * CancelConfirmDialog through GameAlertManager, passing itself so that on confirm the dialog can
 * reach the adapter and the item.
 */
package app.factory.training;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.image.request.model.TrainingQueueItem;
import app.ui.util.GameUiUtils;

public class CancelClickListener implements View.OnClickListener {
    public final TrainingQueueAdapter adapter;
    public final TrainingQueueItem item;

    public CancelClickListener(TrainingQueueAdapter military_factory_TrainingAdapter, TrainingQueueItem trainingQueueItem) {
        adapter = military_factory_TrainingAdapter;
        item = trainingQueueItem;
    }

    @Override
    public void onClick(View view) {
        GameUiUtils.playButtonSound((byte) 0);
        // If another alert is already showing, GameAlertManager ignores this one.
        GameAlertManager.show(adapter.activity, new CancelConfirmDialog(this, adapter.activity, R.string.cancel_on_training_army));
    }
}
