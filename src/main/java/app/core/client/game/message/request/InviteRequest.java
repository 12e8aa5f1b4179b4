package app.core.client.game.message.request;

import app.controller.Message2;

/**
 * Diplomacy with the alliance named text: flag 1 proposes an alliance, 2 declares war (type 77:
 * ServerMessageHandler sends 5019, then reloads the 5008 list of that kind).
 */
public class InviteRequest extends Message2 {
    public String text;
    public int flag;

    @Override
    public int getType() {
        return 77;
    }
}
