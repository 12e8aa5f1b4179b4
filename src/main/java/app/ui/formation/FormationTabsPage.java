/*
 * Top-level tab window that groups the officer list, the formation page and the combination list
 * under a title that includes the current city level. It also points the callback of the packet
 * fetched with key 11027 at the officer list, so results for that packet reach
 * OfficerListPage.onTaskComplete.
 */
package app.ui.formation;

import com.belleria.war2victorylib.R;

import app.ui.util.GameUiUtils;
import app.image.request.GameSession;
import app.net.session.packet.CityListPacket;
import app.ui.window.TabWindow;

public class FormationTabsPage extends TabWindow {

    /**
     * Kept in a field because onShow assigns it again as the packet callback.
     */
    public final OfficerListPage officerPage;
    public final FormationPage formationPage;

    public FormationTabsPage() {
        super(null);
        String titlePrefix = activity.getString(R.string.S10206);
        int currentCityLevel = GameUiUtils.getCurrentCityLevel();

        // The title is the S10206 text followed by the S09988 format filled with the current city
        // level; for example, level 5 becomes the format's output for 5 appended to the prefix.
        setTitle(titlePrefix + String.format(activity.getString(R.string.S09988),
                currentCityLevel));

        tabOrder = 10;
        {

            officerPage = new OfficerListPage();
            addChild(officerPage);
            formationPage = new FormationPage();
            addChild(formationPage);
            CombinationListPage combinationListPage = new CombinationListPage();
            addChild(combinationListPage);
        }

        // Fetched by the same key the child pages use, so the callback set here applies to the
        // packet they read.
        CityListPacket staffData = (CityListPacket) GameSession.INSTANCE
                .getPacket(11027);
        // The officer page receives packet callbacks. onSuspend clears this, so a suspended window
        // gets no updates, and onShow sets it again.
        staffData.callback = officerPage;
    }

    @Override
    public void onSuspend() {
        super.onSuspend();
        CityListPacket staffData = (CityListPacket) GameSession.INSTANCE
                .getPacket(11027);
        staffData.callback = null;
    }

    @Override
    public void onShow() {
        super.onShow();
        CityListPacket staffData = (CityListPacket) GameSession.INSTANCE
                .getPacket(11027);
        staffData.callback = officerPage;
    }
}
