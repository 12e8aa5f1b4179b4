package app.core.client.game.message.request;

import app.controller.Message2;

/**
 * Removes an entry of an alliance list (type 76, ServerMessageHandler).
 */
public class KickMemberRequest extends Message2 {
    public int id;
    public int index;

    public KickMemberRequest() {
        this.type = 76;
    }
}
