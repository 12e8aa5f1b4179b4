package app.command;

import app.controller.Message2;

/**
 * Confirms the storehouse (type 53, BattleCommandHandler).
 */
public class ConfirmRequest extends Message2 {
    public ConfirmRequest() {
        this.type = 53;
    }
}
