package app.core.network;

import app.controller.Message2;
import app.ui.window.AbstractWindow;

/**
 * Opens the alliance management tabs (applications and invitations) over target for the player's
 * position kind (type 67: ServerMessageHandler sends 5016 and 5003, then opens UnionTabsFragment).
 */
public class ArmyManageRequest extends Message2 {
    public AbstractWindow target;
    public int kind;

    @Override
    public int getType() {
        return 67;
    }
}
