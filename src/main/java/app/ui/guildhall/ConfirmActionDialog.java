/*
 * Builds a two-button confirmation dialog whose message joins two formatted strings taken from
 * session entities 2027 and 1005. Pressing the primary button builds a Progress for targetId,
 * publishes it as Progress.instance and sends it inside an ActionRequest on request channel 60.
 */
package app.ui.guildhall;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.base.CityData;
import app.net.game.CompositeMessage;
import app.net.request.ActionRequest;
import app.net.request.NetworkManager;
import app.resource.Progress;
import app.ui.dialog.AlertDialog2;

@SuppressLint("ResourceAsColor")
public class ConfirmActionDialog extends AlertDialog2 {

    /**
     * Fixed at construction and copied into the Progress on every primary click.
     */
    public final long targetId;

    // 消息request
    public ActionRequest request;

    public ConfirmActionDialog(Context context, long targetId) {
        super(context);
        this.targetId = targetId;

        // Both entities are read once, while the dialog is built, so the message keeps the values
        // of that moment.
        CompositeMessage torvaNorInfo = (CompositeMessage) GameSession.INSTANCE.getEntity(1005);
        CityData cityData = (CityData) GameSession.INSTANCE.getEntity(2027);

        StringBuilder msg = new StringBuilder();
        msg.append(String.format(context.getString(R.string.S100), cityData.promptValue));
        msg.append("\n");
        msg.append(String.format(context.getString(R.string.S10526), torvaNorInfo.oid));

        messageView.setText(msg.toString());

        setPrimaryButtonText(R.string.S10948);
        setSecondaryButtonText(R.string.S10129);
        setMessageColor(R.color.white);
    }


    @Override
    public void onPrimaryClick() {
        long targetId = this.targetId;
        // the new progress also becomes the shared current one
        Progress progress = new Progress();
        Progress.instance = progress;
        progress.type = 7;
        progress.mode = 1;
        progress.targetId = targetId;
        progress.code = 8019;
        progress.amount = 1;
        // Kept in the public field and replaced on each click, so a second click sends a new
        // request.
        request = new ActionRequest(progress);
        NetworkManager.getInstance().createRequest(60).send(request);
    }
}
