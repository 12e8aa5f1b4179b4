package app.core.ui.network;

import app.core.client.game.message.request.ResultMessage;
import app.ui.window.AbstractWindow;

/**
 * Opens the info page of the alliance member targetId (mode 1: a member) from the member and
 * score lists; source is the list window. As a ResultMessage (type 74) ServerMessageHandler asks
 * 24002 for the player and opens PlayerInfoPage.
 */
public class PlayerTarget extends ResultMessage {
    public AbstractWindow source;
}
