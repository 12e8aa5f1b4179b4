/*
 * Confirmation dialog: the constructor formats the message once, and the primary button wraps the
 * stored name in a Token, builds a NameInputHandler around it, shows that handler's loading
 * indicator and sends the request.
 */
package app.union.ui;

import android.content.Context;

import com.belleria.war2victorylib.R;

import app.battle.handler.NameInputHandler;
import app.battle.model.Token;
import app.game.client.image.request.march.HelpAction;
import app.ui.dialog.AlertDialog2;

/**
 * Confirmation dialog that shows memberName in R.string.S540 and, on the primary button, sends protocol
 * 14032 with memberName as the request token.
 */
public class NoticeDialog extends AlertDialog2 {

    public String memberName;

    public NoticeDialog(Context context, String memberName) {
        super(context);
        this.memberName = memberName;
        messageView.setText(String.format(context.getString(R.string.S540), memberName));
    }

    @Override
    public void onPrimaryClick() {
        Token token = new Token();
        token.token = memberName;
        NameInputHandler handler = new NameInputHandler(token);
        handler.activity.showLoading();
        // The task object for 14032 is fetched and its two fields set to zero before
        // sendIdsWithFlag sends that same id, with the handler passed as the callback.
        HelpAction action = (HelpAction)handler.dispatcher.createTask(14032);
        action.target = 0;
        action.type = 0;
        handler.dispatcher.sendIdsWithFlag(false, handler, 14032);
    }

}
