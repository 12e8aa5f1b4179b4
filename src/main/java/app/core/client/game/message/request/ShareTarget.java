package app.core.client.game.message.request;

import app.controller.Message2;

/**
 * Shares a member as chat target (type 73, ServerMessageHandler).
 */
public class ShareTarget extends Message2 {
    public String displayText = "";
    public long targetId;

    public ShareTarget() {
        this.type = 73;
    }
}
