/*
 * Menu entry that listens on event channel 8 and, when chosen, asks a new BattleStartHandler2
 * built with 0 to request battle data. An event turns on the flash using the entry's slotType and
 * sets the static shownFlag to 1; nothing in this file sets it back to 0. setIndex stores the slot
 * in the static menuIndex.
 */
package app.ui.scene.menu;

import android.content.Context;

import com.belleria.war2victorylib.R;

import app.battle.handler.BattleStartHandler2;
import app.core.ui.EventDispatcher;
import app.menu.AnimCallback;
import app.net.packet.SlotEntry;

public class ProductionMenuItem extends BaseMenuItem implements EventDispatcher.EventListener {

    public static int menuIndex;
    /**
     * Starts at 0 and becomes 1 on the first channel-8 event; later events keep it at 1.
     */
    public static byte shownFlag = 0;

    public ProductionMenuItem(final Context context) {
        super(context, 0, false);
        this.setText(R.string.S10018);
        this.setIcon(R.drawable.rb6);
    }

    @Override
    public void onEvent(final SlotEntry entry) {
        this.setFlash(true, entry.slotType);
        shownFlag = 1;
    }

    @Override
    public void onSelect() {
        final BattleStartHandler2 handler = new BattleStartHandler2(0);
        handler.requestBattleData();
    }

    @Override
    public void setIndex(final int index) {
        super.setIndex(index);
        menuIndex = index;
    }

    @Override
    public void setMenuFlashListener(final AnimCallback callback) {
        super.setMenuFlashListener(callback);
        // The entry joins channel 8 only once a flash listener is set, so events that arrive
        // earlier don't reach it.
        EventDispatcher.instance.addListener(8, this);
    }
}
