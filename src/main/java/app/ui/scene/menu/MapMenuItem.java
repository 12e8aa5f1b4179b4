/*
 * Menu entry that listens on event channel 2 and, when chosen, sends request 10005 through a new
 * TaskRewardHandler. Each event turns on the flash; when the battle HUD has a side bar, the event
 * also resets shared status task 10008 and subscribes the side bar again. onSelect closes all
 * windows and shows loading through the handler's activity, then sends the request with the
 * handler as callback. setIndex stores the slot in the static menuIndex.
 */
package app.ui.scene.menu;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.battle.hud.BattleHud;
import app.core.ui.EventDispatcher;
import app.image.request.GameSession;
import app.menu.AnimCallback;
import app.net.army.StatusPacket;
import app.net.packet.SlotEntry;
import app.ui.task.request.TaskRewardHandler;

public class MapMenuItem extends BaseMenuItem implements EventDispatcher.EventListener {

    public static int menuIndex;

    public MapMenuItem(final Context context) {
        super(context, 0, false);
        this.setText(R.string.S09998);
        this.setIcon(R.drawable.rb7);
    }

    @Override
    public void onEvent(final SlotEntry entry) {
        this.setFlash(true, entry.slotType);
        // Without a side bar, task 10008 keeps its state; only the flash changes.
        if (BattleHud.getInstance().sideBar != null) {
            ((StatusPacket) GameSession.INSTANCE.getTask(10008)).reset();
            BattleHud.getInstance().sideBar.subscribe();
        }
    }

    @Override
    public void onSelect() {
        GameActivity.instance.windowManager.closeAll();
        final BaseHandler handler = new TaskRewardHandler();
        handler.activity.showLoading();
        handler.dispatcher.sendRequests(false, handler, 10005);
    }

    @Override
    public void setIndex(final int index) {
        super.setIndex(index);
        menuIndex = index;
    }

    @Override
    public void setMenuFlashListener(final AnimCallback callback) {
        super.setMenuFlashListener(callback);
        // The entry joins channel 2 when its flash listener is set, not when it is constructed.
        EventDispatcher.instance.addListener(2, this);
    }
}
