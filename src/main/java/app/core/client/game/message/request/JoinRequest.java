package app.core.client.game.message.request;

import app.controller.Message2;

/**
 * Joins the alliance (type 56, ServerMessageHandler).
 */
public class JoinRequest extends Message2 {
    public JoinRequest() {
        this.type = 56;
    }
}
