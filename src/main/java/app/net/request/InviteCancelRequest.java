package app.net.request;

import app.controller.Message2;

/**
 * Withdraws the alliance's invitation inviteId (sent under 79 by UnionInvitePage).
 */
public class InviteCancelRequest extends Message2 {
    public int inviteId;
    public int unionId;

    @Override
    public int getType() {
        return 79;
    }
}
