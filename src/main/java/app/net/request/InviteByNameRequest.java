package app.net.request;

import app.controller.Message2;

/**
 * Invites the player named name into the alliance (sent under 82 by UnionInviteByNameDialog).
 */
public class InviteByNameRequest extends Message2 {
    public String name;

    @Override
    public int getType() {
        return 82;
    }
}
