/*
 * Reads protocol 2018's reply on errorCode 1 as four ModifierSet blocks, each of four ints. They
 * are decoded one after another by the same helper into modifierA through modifierD, in that
 * order.
 */
package app.game.client.image.request.base;

import app.image.request.RequestTask;
import app.image.request.player.ModifierSet;
import app.net.buffer.PacketBuffer;

public class Packet2018 extends RequestTask {

    public ModifierSet modifierA;
    public ModifierSet modifierB;
    public ModifierSet modifierC;
    public ModifierSet modifierD;

    public Packet2018() {
        this.protocolId = 2018;
    }

    @Override
    public void onResponse(PacketBuffer data) {
        if (errorCode == 1) {
            // The assignment order is the wire order: the first block read goes to modifierA and
            // the last to modifierD.
            modifierA = readModifierSet(data);
            modifierB = readModifierSet(data);
            modifierC = readModifierSet(data);
            modifierD = readModifierSet(data);
        }
    }

    /**
     * Consumes exactly four ints, in the order secondary, primary, flat, extra, and returns a new
     * ModifierSet each time.
     */
    private static ModifierSet readModifierSet(PacketBuffer data) {
        ModifierSet item = new ModifierSet();
        item.secondaryPercent = data.readInt();
        item.primaryPercent = data.readInt();
        item.flatBonus = data.readInt();
        item.extraPercent = data.readInt();
        return item;
    }
}
