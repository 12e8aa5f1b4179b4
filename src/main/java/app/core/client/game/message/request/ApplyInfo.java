package app.core.client.game.message.request;

import app.controller.Message2;

/**
 * Asks to join the alliance whose id is value (type 63: ServerMessageHandler sends 5011, then
 * 1005 and 5001, and opens the alliance page).
 */
public class ApplyInfo extends Message2 {
    public int value;

    @Override
    public int getType() {
        return 63;
    }
}
