/*
 * Handles a dynamic popup button for talents at index 2 and above. The index is fixed when the
 * button is created and passed to showTalentConfirm with the current city from data 11002, then
 * the popup is dismissed.
 */
package app.officer.points;

import android.view.View;

import app.image.request.GameSession;
import app.net.session.packet.CityDetailPacket;

public class TalentItemClickListener implements View.OnClickListener {

    public final OfficerPointPanel panel;
    public final int index;

    public TalentItemClickListener(OfficerPointPanel officerPointPanel, int index) {
        this.panel = officerPointPanel;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        CityDetailPacket detailPacket = (CityDetailPacket) GameSession.INSTANCE.getData(11002);
        panel.showTalentConfirm(index, detailPacket.city);
        panel.talentPopup.dismiss();
    }
}
