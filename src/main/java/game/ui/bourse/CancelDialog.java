/*
 * Confirmation dialog showing S10139 that, on the primary button, sends a CancelPacket for orderId
 * through network action 55.
 */
package game.ui.bourse;

import android.content.Context;

import com.belleria.war2victorylib.R;

import app.command.CancelPacket;
import app.net.request.NetworkManager;
import app.ui.dialog.AlertDialog2;

public class CancelDialog extends AlertDialog2 {
    public CancelPacket cancelPacket;
    public long orderId;

    public CancelDialog(Context context, long orderId) {
        super(context);
        this.orderId = orderId;
        messageView.setText(R.string.S10139);
    }

    @Override
    public void onPrimaryClick() {
        cancelPacket = new CancelPacket();
        // The long id is cast to int, which keeps only its low 32 bits.
        cancelPacket.orderId = (int) orderId;
        NetworkManager.getInstance().getAction(55).send(cancelPacket);
    }
}
