package app.core.client.game.message.request;

import app.controller.Message2;

/**
 * Scouts an alliance target (type 69, ServerMessageHandler).
 */
public class ScoutRequest extends Message2 {
    public int value;

    public ScoutRequest() {
        this.type = 69;
    }
}
