/*
 * Reports the outcome of the protocol 14017 request that CapMoveAdapter sends when a row is
 * tapped. A reply for another protocol shows a generic localized toast, errorCode 1 does nothing,
 * and any other code shows the server's error message.
 */
package app.alliance.tech.tabs;

import android.content.Context;

import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import com.belleria.war2victorylib.R;

public class MessageHandler implements RequestCallback {

    public final Context context;
    public final TechListMarker model;

    public MessageHandler(Context applicationContext, TechListMarker model) {
        context = applicationContext;
        this.model = model;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        if (task.protocolId != 14017) {
            String text = context.getText(R.string.S50136).toString();
            BattleHud.getInstance().toast.show(text);
        } else if (task.errorCode == 1) {
            // success needs no further action
        } else {
            BattleHud.getInstance().toast.show(task.errorMessage);
        }
    }
}
