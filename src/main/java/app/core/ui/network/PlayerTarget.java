package app.core.ui.network;

import app.controller.Message2;
import app.ui.window.AbstractWindow;

/**
 * Opens the info page of the alliance member id over source (sent under 88 by the member and score
 * lists; type 1 is a member).
 */
public class PlayerTarget extends Message2 {
    public long id;
    public AbstractWindow source;
    public int type;

    @Override
    public int getType() {
        return 88;
    }
}
