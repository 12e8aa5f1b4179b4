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
            modifierA = new ModifierSet();
            modifierA.secondaryPercent = data.readInt();
            modifierA.primaryPercent = data.readInt();
            modifierA.flatBonus = data.readInt();
            modifierA.extraPercent = data.readInt();
            modifierB = new ModifierSet();
            modifierB.secondaryPercent = data.readInt();
            modifierB.primaryPercent = data.readInt();
            modifierB.flatBonus = data.readInt();
            modifierB.extraPercent = data.readInt();
            modifierC = new ModifierSet();
            modifierC.secondaryPercent = data.readInt();
            modifierC.primaryPercent = data.readInt();
            modifierC.flatBonus = data.readInt();
            modifierC.extraPercent = data.readInt();
            modifierD = new ModifierSet();
            modifierD.secondaryPercent = data.readInt();
            modifierD.primaryPercent = data.readInt();
            modifierD.flatBonus = data.readInt();
            modifierD.extraPercent = data.readInt();
        }
    }
}
