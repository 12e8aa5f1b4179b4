/*
 * An event listener that, on any event it receives, resets the game connection, clears the
 * controller's mapLoading flag and reopens the game server.
 */
package app.login;

import game.net.handler.EventListener;
import game.net.handler.GameConnectionHandler;
import game.net.handler.GameEvent;

public class DismissCallback implements EventListener {

    public final GameLoginController dialog;

    public DismissCallback(GameLoginController dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void onEvent(GameEvent e) {
        // The reset comes first so openGameServer runs after the connection handler has been
        // cleared and mapLoading is false.
        GameConnectionHandler.INSTANCE.resetConnection();
        this.dialog.mapLoading = false;
        this.dialog.openGameServer();
    }

}
