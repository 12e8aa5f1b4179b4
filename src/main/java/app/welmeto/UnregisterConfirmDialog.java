/*
 * Asks the user to confirm unregistering the team. On the primary button it overwrites every
 * memberIds entry with -1, stores those values as the id list of the cached 29001 data, shows
 * loading and sends 29001 with the page as callback. Setting submitState to 0 then sends the reply
 * into the page's reset branch.
 */
package app.welmeto;

import android.content.Context;

import app.image.request.GameSession;
import app.protocol.group.FixedLongList;
import app.ui.dialog.AlertDialog2;

import java.util.ArrayList;

public class UnregisterConfirmDialog extends AlertDialog2 {
    public final UnregisterClickListener listener;

    public UnregisterConfirmDialog(UnregisterClickListener unregisterClickListener, Context context, int messageResId) {
        super(context);
        this.listener = unregisterClickListener;
        this.messageView.setText(messageResId);
    }

    @Override
    public void onPrimaryClick() {
        ArrayList<Long> list = new ArrayList<>();
        for (int i = 0; i < this.listener.page.memberIds.length; i++) {
            this.listener.page.memberIds[i] = -1;
            list.add(Long.valueOf(this.listener.page.memberIds[i]));
        }
        ((FixedLongList) GameSession.INSTANCE.getData(29001)).setIds(list);
        this.activity.showLoading();
        GameSession.INSTANCE.sendRequest(this.listener.page, 29001);
        this.listener.page.submitState = (byte) 0;
    }
}
