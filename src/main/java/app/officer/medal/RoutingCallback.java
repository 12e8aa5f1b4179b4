/*
 * Chains server requests one after another and passes only the last one to the wrapped callback. A
 * completed 11002 sends 11027, a completed 11027 sends 12005, and a completed 12005 hands the
 * delegate to GameSession.fetch for 12012. Every request in the chain names this object as its
 * callback, so it receives each step; completions with any other protocol id are ignored.
 */
package app.officer.medal;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public final class RoutingCallback implements RequestCallback {

    public final RequestCallback delegate;

    /**
     * 构造函数
     * 
     * @param delegate 需要承载的回调
     */
    public RoutingCallback(RequestCallback delegate) {
        this.delegate = delegate;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * app.image.request.RequestCallback#onTaskComplete(app.image.request.
     * RequestTask)
     */
    @Override
    public void onTaskComplete(RequestTask task) {
        switch (task.protocolId) {
        case 12005: {
            GameSession.INSTANCE.fetch(delegate, 12012);
            break;
        }
        case 11002: {
            GameSession.INSTANCE.sendRequest(false, this, 11027);
            break;
        }
        case 11027: {
            GameSession.INSTANCE.sendRequest(false, this, 12005);
            break;
        }
        }
    }
}
