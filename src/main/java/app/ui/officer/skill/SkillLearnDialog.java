/*
 * Confirmation dialog for removing an officer's skill. Its primary button wraps the two values in
 * an ItemCount, builds an ItemSelectHandler for the list page, fills the 11019 message and sends
 * it with that handler as the callback.
 */
package app.ui.officer.skill;

import android.content.Context;

import com.belleria.war2victorylib.R;

import app.item.handler.ItemSelectHandler;
import app.item.model.ItemCount;
import app.net.session.packet.SkillLearnMessage;
import app.ui.dialog.AlertDialog2;

/**
 * 删除武将技能确认.
 */
public class SkillLearnDialog extends AlertDialog2 {

    public final int skillId;
    /**
     * Holds the value the list page passes as city.id; onPrimaryClick sends it as officerId.
     */
    public final long skillCost;

    public OfficerSkillListPage page;

    public SkillLearnDialog(Context context, OfficerSkillListPage page, int skillId, long cost) {
        super(context);
        this.skillId = skillId;
        this.skillCost = cost;
        this.page = page;

        messageView.setText(R.string.S09900);
        setPrimaryButtonText(R.string.S10948);
        setSecondaryButtonText(R.string.S10129);
    }

    @Override
    public void onPrimaryClick() {
        // count carries skillId and timestamp carries skillCost; the two are read back below into
        // skillId and officerId respectively.
        ItemCount info = new ItemCount();
        info.count = skillId;
        info.timestamp = skillCost;
        ItemSelectHandler handler = new ItemSelectHandler(info, page);
        // Loading is shown before the send, and the handler that receives the 11019 reply is the
        // same one created here.
        handler.activity.showLoading();
        SkillLearnMessage message = (SkillLearnMessage) handler.dispatcher.getMessage(11019);
        ItemCount data = handler.info;
        message.officerId = data.timestamp;
        message.skillId = data.count;
        handler.dispatcher.send(false, handler, 11019);
    }
}
