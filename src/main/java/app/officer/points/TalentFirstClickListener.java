/*
 * Handles the first popup button: it reads the current city from data 11002, opens the confirm
 * dialog for talent index 0, then dismisses the shared talent popup.
 */
package app.officer.points;

import android.view.View;

import app.image.request.GameSession;
import app.net.session.packet.CityDetailPacket;

public class TalentFirstClickListener implements View.OnClickListener {

    public final OfficerPointPanel panel;

    public TalentFirstClickListener(OfficerPointPanel officerPointPanel) {
        this.panel = officerPointPanel;
    }

    @Override
    public void onClick(View v) {
        CityDetailPacket detailPacket = (CityDetailPacket) GameSession.INSTANCE.getData(11002);
        panel.showTalentConfirm(0, detailPacket.city);
        panel.talentPopup.dismiss();
    }
}
