/*
 * Common base for this package's request callbacks. Each constructor captures the session
 * singleton, the current game activity and its window manager, so subclasses can send requests and
 * drive the UI from onTaskComplete.
 */
package app.battle.handler;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.ui.window.WindowHost;

public abstract class BaseHandler implements RequestCallback {
    public GameSession dispatcher;
    /**
     * The same session as dispatcher, under the name other handlers use.
     */
    public GameSession session;
    public GameActivity activity;
    public WindowHost ui;

    public BaseHandler() {
        dispatcher = session = GameSession.INSTANCE;
        // GameActivity.instance must be set before any handler is built, because the next line
        // reads its window manager at once.
        activity = GameActivity.instance;
        ui = activity.windowManager;
    }

}
