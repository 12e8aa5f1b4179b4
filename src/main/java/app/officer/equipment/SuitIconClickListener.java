/*
 * Handles a tap on a slot icon. A locked slot shows a toast, and any other slot sends a request
 * whose reply, through SlotEquipCallback, opens that slot's equipment view.
 */
package app.officer.equipment;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.net.session.packet.SlotEquipPacket;
import app.ui.util.GameUiUtils;

public class SuitIconClickListener implements View.OnClickListener
{
    public final int index;
    public final OfficerEquipmentInfo owner;
    public final OfficerEquipmentInfo.SuitIconHolder holder;
    
    public SuitIconClickListener(final OfficerEquipmentInfo.SuitIconHolder holder,
                          final OfficerEquipmentInfo owner,
                          final int index)
    {
        this.holder = holder;
        this.owner = owner;
        this.index = index;
    }
    
    @Override
    public void onClick(View v)
    {
        GameUiUtils.playButtonSound((byte) 1);
        // locked is read at click time, so a later updateEquipmentSlots call takes effect without
        // a new listener. An unlocked slot fills the session's 11044 packet with the slot index,
        // the officer id and 1, clears the message, and sends it with flag false.
        if(!this.holder.locked)
        {
            GameActivity.instance.showLoading();
            final GameSession gs = GameSession.INSTANCE;
            final SlotEquipPacket request = (SlotEquipPacket) gs.getPacket(
                                                                       11044);
            request.setSlot(this.index, owner.officerData.id, 1);
            request.message = "";
            gs.sendIdsWithFlag(false, new SlotEquipCallback(this),
                               11044);
        }
        else
        {
            BattleHud.getInstance().toast.show(R.string.nv01s252);
        }
    }
}
