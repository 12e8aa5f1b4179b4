/*
 * Confirms deletion of the card group that the panel is editing. It shows the loading indicator
 * and fills the shared 11041 packet with that group's kind. It then sends the packet with the
 * panel as callback, so the reply reaches the panel's onTaskComplete.
 */
package app.ui.formation;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.net.session.packet.CardDeleteRequest;

public class ConfirmDeleteListener implements View.OnClickListener {
    public final LieutenantEditPanel panel;

    public ConfirmDeleteListener(LieutenantEditPanel panel) {
        this.panel = panel;
    }

    public void onClick(View view) {
        GameActivity.instance.showLoading();
        GameSession session = GameSession.INSTANCE;
        CardDeleteRequest deleteRequest = (CardDeleteRequest) session.getPacket(11041);
        deleteRequest.kind = panel.editingCard.building.kind;
        session.send(false, panel, 11041);
    }
}
