package app.core.network;

import app.controller.Message2;
import app.ui.window.AbstractWindow;

/**
 * Opens the alliance management for the player's position over target (sent under 80 by the
 * my-alliance panel).
 */
public class ArmyManageRequest extends Message2 {
    public int position;
    public AbstractWindow target;

    @Override
    public int getType() {
        return 80;
    }
}
