package app.command;

import app.controller.Message2;

/**
 * Cancels a bourse order (type 45, BattleCommandHandler).
 */
public class CancelPacket extends Message2 {
    public int orderId;

    public CancelPacket() {
        this.type = 45;
    }
}
