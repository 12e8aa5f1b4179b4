package app.core.client.game.message.request;

import app.controller.Message2;

/**
 * An alliance message to a player (type 74, ServerMessageHandler).
 */
public class ResultMessage extends Message2 {
    public int mode;
    public String playerName = "";
    public long targetId;

    public ResultMessage() {
        this.type = 74;
    }
}
