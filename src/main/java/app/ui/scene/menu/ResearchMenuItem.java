/*
 * Menu entry that listens on event channel 5 and, when chosen, prepares shared tasks and sends
 * them in one batch with a ReturnHandler as callback. onSelect closes all windows, shows loading
 * and sets TaskManager's updateCounter to 0. It then sets the state of task 20001 to 0, slot 1 on
 * task 20002, and target -1 with action 1 on task 19008. These writes have to come before
 * sendRequests, because 20002 and 19008 are in the batch and carry the values just set.
 */
package app.ui.scene.menu;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.core.ui.EventDispatcher;
import app.protocol.packet.SlotListPacket;
import app.protocol.packet.StatusPacket;
import app.image.request.GameSession;
import app.intel.army.ReturnHandler;
import app.menu.AnimCallback;
import app.game.client.image.request.command.ArmyActionMessage;
import app.net.packet.SlotEntry;
import game.net.task.TaskManager;

public class ResearchMenuItem extends BaseMenuItem implements EventDispatcher.EventListener {
    public ResearchMenuItem(final Context context) {
        super(context, 0, false);
        setText(R.string.S10013);
        setIcon(R.drawable.rb1);
    }

    @Override
    public void onEvent(final SlotEntry entry) {
        setFlash(true, entry.slotType);
    }

    @Override
    public void onSelect() {
        GameActivity.instance.windowManager.closeAll();
        final BaseHandler handler = new ReturnHandler();
        handler.activity.showLoading();
        TaskManager.getInstance().updateCounter = 0;
        final GameSession session = GameSession.INSTANCE;
        ((StatusPacket) session.getTask(20001)).state = 0;
        GameActivity.instance.showLoading();
        ((SlotListPacket) session.getTask(20002)).setSlot(1);
        final ArmyActionMessage action = (ArmyActionMessage) session.getTask(19008);
        action.targetId = -1;
        action.actionType = 1;
        // The batch order is 15006, 19007, 19008, 20002, 11027; task 20001 is reset above but is
        // not part of this batch.
        session.sendRequests(false, handler, 15006, 19007, 19008, 20002, 11027);
    }

    @Override
    public void setIndex(final int index) {
        super.setIndex(index);
    }

    @Override
    public void setMenuFlashListener(final AnimCallback callback) {
        super.setMenuFlashListener(callback);
        // The entry joins channel 5 when its flash listener is set, and each event only turns on
        // the flash.
        EventDispatcher.instance.addListener(5, this);
    }
}
