/*
 * Adapts a message popup so that clicking it calls openGameServer on the owning
 * GameLoginController.
 */
package app.login;

import android.content.Context;

import app.ui.window.popup.MessagePopup;

public class ActionDialogButton extends MessagePopup {

    public final GameLoginController owner;

    /**
     * The context and action go straight to the popup; only the owner is kept.
     */
    public ActionDialogButton(GameLoginController owner, Context context, int action) {
        super(context, action);
        this.owner = owner;
    }

    @Override
    public void onClick() {
        owner.openGameServer();
    }

}
