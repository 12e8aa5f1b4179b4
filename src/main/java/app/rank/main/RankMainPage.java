/*
 * Builds the rank window's tabs once, in the constructor. It reads the season state from cached
 * packet 6 and the isOldVersion flag to decide which optional tabs exist. dispatchTabEvent later
 * routes a loaded page, by rank type number, to the tab that shows it. It skips any optional tab
 * that was not created.
 */
package app.rank.main;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.client.image.request.basic.TorvaNorConfig;
import app.image.request.GameSession;
import app.rank.ui.PlayerRankPage;
import app.rank.ui.UnionRankPage;
import app.torvanor.rank.TorvaNorPage;
import app.torvanor.rank.TorvaNorRankFragment;
import app.torvanor.ui.TorvaNorMemberFragment;
import app.ui.rank.city.CityRankListTab;
import app.ui.rank.officer.RankOfficerFragment;
import app.ui.rank.torvanor.TorvaNorRankTab;
import app.ui.window.TabWindow;

/**
 * The rank window (ScienceMenuItem -> RankOpenHandler). One tab per rank type; the tab order
 * follows addChild, with the two season tabs first when the season is on.
 */
public class RankMainPage extends TabWindow {

    /** Backgrounds of ranks 1 to 3. */
    public static final int[] RANK_BG_IDS = {R.drawable.rank_bg_1, R.drawable.rank_bg_2, R.drawable.rank_bg_3};
    /**
     * This refers to the same array object as RANK_BG_IDS, so a change to an element is seen
     * through both names.
     */
    public static final int[] rankBgIds = RANK_BG_IDS;

    public TorvaNorMemberFragment personalTab;
    public TorvaNorMemberFragment secondPersonalTab;
    public TorvaNorPage allianceTab;
    public RankOfficerFragment serverTab;
    public CityRankListTab battleTab;
    public TorvaNorRankTab eventTab;
    public TorvaNorRankFragment allianceMemberTab;
    public PlayerRankPage seasonTab;
    public UnionRankPage seasonHistoryTab;

    public RankMainPage() {
        super(null);
        setTitleRes(R.string.S10020);
        // The byte arguments 0 and 11 match cases 0 and 11 of dispatchTabEvent, which route to
        // these two tabs.
        personalTab = new TorvaNorMemberFragment(this, (byte) 0);
        secondPersonalTab = new TorvaNorMemberFragment(this, (byte) 11);
        allianceTab = new TorvaNorPage(this);
        // Unlike the other tabs, this one takes a string resource instead of this window.
        serverTab = new RankOfficerFragment(R.string.S10078);
        battleTab = new CityRankListTab(this);
        eventTab = new TorvaNorRankTab(this);
        // 24017 is fetched only when isOldVersion is off (ScienceMenuItem).
        if (!GameActivity.isOldVersion) {
            // When isOldVersion is set, this field stays null. addChild and case 12 below both
            // check for null before using it.
            allianceMemberTab = new TorvaNorRankFragment(this);
        }
        // The cast assumes that packet 6 in the session is a TorvaNorConfig. The season tabs are
        // created only when seasonState is 1 at the moment the window is built.
        if (((TorvaNorConfig) GameSession.INSTANCE.getPacket(6)).seasonState == 1) {
            seasonTab = new PlayerRankPage(this);
            seasonHistoryTab = new UnionRankPage(this);
            addChild(seasonTab);
            addChild(seasonHistoryTab);
        }
        addChild(personalTab);
        addChild(secondPersonalTab);
        addChild(allianceTab);
        if (allianceMemberTab != null) {
            addChild(allianceMemberTab);
        }
        addChild(eventTab);
        addChild(serverTab);
        addChild(battleTab);
        // Index 0 is seasonTab when the season is on, and personalTab otherwise.
        selectTab(0);
    }

    /**
     * Shows a page that MoveResultHandler or CommandDispatchHandler has loaded, on the tab of the
     * rank type; row is the row to scroll to.
     */
    public void dispatchTabEvent(int rankType, int row) {
        // Rank types 4, 5, 6 and 8, and any number not listed, reach default and do nothing. For
        // example, dispatchTabEvent(7, 3) reaches eventTab.showPage(3).
        switch (rankType) {
            case 0:
                personalTab.refreshList(row);
                break;
            case 1:
                allianceTab.reloadList(row);
                break;
            case 2:
                serverTab.loadPage(row);
                break;
            case 3:
                battleTab.showPage(row);
                break;
            case 7:
                eventTab.showPage(row);
                break;
            case 9:
                // This tab is null unless seasonState was 1 when the window was built, so the
                // event is dropped in that case.
                if (seasonHistoryTab != null) {
                    seasonHistoryTab.reloadData(row);
                }
                break;
            case 10:
                // The same rule applies as for case 9. Without this check, a type 10 page would
                // throw when the season was off at construction.
                if (seasonTab != null) {
                    seasonTab.reloadData(row);
                }
                break;
            case 11:
                secondPersonalTab.refreshList(row);
                break;
            case 12:
                if (allianceMemberTab != null) {
                    allianceMemberTab.refreshList(row);
                }
                break;
            default:
                break;
        }
    }
}
