/*
 * Sends a protocol 20008 query with the given channel, sub-channel and cursor, passing itself as
 * the callback, and reports the reply to a TechListListener. errorCode 1 calls onUpdate, and any
 * other code passes the server's message to showError. A reply for another protocol passes the
 * localized unknown_state text to showError.
 */
package app.alliance.tech.tabs;

import android.content.Context;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.protocol.packet.SyncDataPacket;
import com.belleria.war2victorylib.R;

public class MoveRequest implements RequestCallback {

    public TechListListener state;
    public Context context;

    public MoveRequest(Context ctx, TechListListener callback) {
        state = callback;
        context = ctx;
    }

    public void sendRequest(byte channel, byte subChannel, int cursor) {
        GameSession session = GameSession.INSTANCE;
        SyncDataPacket packet = (SyncDataPacket) session.createTask(20008);
        packet.setQuery(channel, subChannel, cursor);
        session.sendIdsWithFlag(false, this, packet.protocolId);
    }

    @Override
    public void onTaskComplete(RequestTask request) {
        if (request.protocolId != 20008) {
            state.showError(context.getText(R.string.unknown_state).toString());
        } else if (request.errorCode == 1) {
            state.onUpdate();
        } else {
            state.showError(request.errorMessage);
        }
    }
}
