package app.battle.handler;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.ui.window.WindowHost;

public abstract class BaseHandler implements RequestCallback {
    public GameSession dispatcher;
    public GameActivity activity;
    public WindowHost ui;

    /**
     * Captures the session, activity and window host at construction, so GameActivity.instance
     * must be set by then.
     */
    public BaseHandler() {
        dispatcher = GameSession.INSTANCE;
        activity = GameActivity.instance;
        ui = activity.windowManager;
    }

}
