/*
 * Re-requests the first page of mail groups 0, 1 and 2 with id 9001. The given callback runs once
 * a reply arrives with errorCode 1.
 */
package app.mail;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.mail.Packet9001;

public class MailFetcher implements RequestCallback {

    public interface MailCallback {
        void onDone();
    }

    public MailCallback callback;
    public Packet9001 mailState;

    public void fetchMails(MailCallback mailCallback) {
        // The callback is stored before sending because onTaskComplete reads it.
        callback = mailCallback;
        GameSession session = GameSession.INSTANCE;
        mailState = (Packet9001) session.createTask(9001);
        mailState.setTabPage((byte) 0, 1);
        mailState.setTabPage((byte) 1, 1);
        mailState.setTabPage((byte) 2, 1);
        session.sendRequestWithFlag(false, this, 9001);
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // Any failed reply or other protocol id drops the callback without calling it.
        if (task.protocolId == 9001 && (mailState = (Packet9001) task).errorCode == 1) {
            callback.onDone();
        }
    }
}
