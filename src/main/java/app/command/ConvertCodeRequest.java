package app.command;

import app.controller.Message2;

/**
 * Redeems a code (type 18, BattleCommandHandler).
 */
public class ConvertCodeRequest extends Message2 {
    public String code = "";

    public ConvertCodeRequest() {
        this.type = 18;
    }
}
