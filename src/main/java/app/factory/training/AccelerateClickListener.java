/*
 * Click listener for a training slot's accelerate control. It plays button sound 0, then opens a
 * TrainingDialog in the activity's window manager, built from the adapter's page, that page's
 * factory building, and the slot's queue entry and army info.
 */
package app.factory.training;

import android.view.View;

import app.ui.util.GameUiUtils;

public class AccelerateClickListener implements View.OnClickListener {
    public final FactoryTrainingAdapter adapter;
    public final FactoryTrainingAdapter.TrainingSlot slot;

    public AccelerateClickListener(FactoryTrainingAdapter military_factory_TrainingStartAdapter, FactoryTrainingAdapter.TrainingSlot trainingSlot) {
        adapter = military_factory_TrainingStartAdapter;
        slot = trainingSlot;
    }

    @Override
    public void onClick(View view) {
        GameUiUtils.playButtonSound((byte) 0);
        this.adapter.activity.windowManager.open(new TrainingDialog(this.adapter.owner, this.adapter.owner.factoryBuilding, this.slot.queueEntry, this.slot.armyInfo));
    }
}
