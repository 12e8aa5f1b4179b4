/*
 * Handles the reply to a slot request from SuitIconClickListener by opening an
 * OfficerEquipmentView for that slot.
 */
package app.officer.equipment;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class SlotEquipCallback implements RequestCallback
{
    public final SuitIconClickListener listener;
    
    public SlotEquipCallback(final SuitIconClickListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onTaskComplete(final RequestTask task)
    {
        GameActivity.instance.hideLoading();
        final OfficerEquipmentView equipment = new OfficerEquipmentView(
                                                                        listener.owner.officerData,
                                                                        (byte) listener.index, listener.owner.tabWindow);
        listener.owner.gameActivity.windowManager.show(equipment);
    }
}
