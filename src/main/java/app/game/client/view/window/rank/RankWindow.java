/*
 * Builds the ranking tab window. The constructor creates the tab objects, adds them as children in
 * a fixed order and selects the first. showRankPage routes a page number to the tab that matches a
 * numeric rank type. Two conditions change the tab order. The season tabs are created, and added
 * first, only when packet 6 reports seasonState 1. The alliance member tab exists only outside
 * restrictedMode. So index 0 is the season tab when seasons are on, and the first personal tab
 * otherwise, which matters to callers that select a tab by index, such as RankOpenCallback.
 */
package app.game.client.view.window.rank;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.basic.TorvaNorConfig;
import app.ui.window.TabWindow;
import app.game.client.view.window.rank.alliance.AllianceMemberRankTab;
import app.game.client.view.window.rank.alliance.AllianceRankTab;
import app.game.client.view.window.rank.battle.BattleRankTab;
import app.game.client.view.window.rank.event.EventRankTab;
import app.game.client.view.window.rank.personal.PersonalRankTab;
import app.game.client.view.window.rank.season.SeasonHistoryRankTab;
import app.game.client.view.window.rank.season.SeasonRankTab;
import app.game.client.view.window.rank.server.ServerRankTab;

public class RankWindow extends TabWindow {

    public static final int[] RANK_BACKGROUNDS = {R.drawable.rank_bg_1, R.drawable.rank_bg_2, R.drawable.rank_bg_3};
    public PersonalRankTab personalTab;
    public PersonalRankTab secondPersonalTab;
    public AllianceRankTab allianceTab;
    public ServerRankTab serverTab;
    public BattleRankTab battleTab;
    public EventRankTab eventTab;
    public AllianceMemberRankTab allianceMemberTab;
    public SeasonRankTab seasonTab;
    public SeasonHistoryRankTab seasonHistoryTab;

    public RankWindow() {
        super(null);
        setTitleRes(R.string.S10020);
        // Built with type 0, which matches case 0 in showRankPage.
        personalTab = new PersonalRankTab(this, (byte) 0);
        // The second personal tab uses type 11, which matches case 11 in showRankPage.
        secondPersonalTab = new PersonalRankTab(this, (byte) 11);
        allianceTab = new AllianceRankTab(this);
        // Unlike the other tabs, this one is given a string resource rather than this window.
        serverTab = new ServerRankTab(R.string.S10078);
        battleTab = new BattleRankTab(this);
        eventTab = new EventRankTab(this);
        if (!GameActivity.restrictedMode) {
            // In restricted mode this field stays null and the tab is never added.
            allianceMemberTab = new AllianceMemberRankTab(this);
        }
        // The season tabs exist only when the player status enables them
        if (((TorvaNorConfig) GameSession.INSTANCE.getPacket(6)).seasonState == 1) {
            seasonTab = new SeasonRankTab(this);
            seasonHistoryTab = new SeasonHistoryRankTab(this);
            addChild(seasonTab);
            addChild(seasonHistoryTab);
        }
        // The addChild order sets the tab indexes. With seasons on and restricted mode off,
        // personalTab is index 2, and serverTab is index 7 because it is added after eventTab even
        // though it was created earlier.
        addChild(personalTab);
        addChild(secondPersonalTab);
        addChild(allianceTab);
        if (!GameActivity.restrictedMode) {
            addChild(allianceMemberTab);
        }
        addChild(eventTab);
        addChild(serverTab);
        addChild(battleTab);
        selectTab(0);
    }

    /**
     * Shows the given page on the tab that belongs to the rank type.
     */
    public void showRankPage(int rankType, int page) {
        // Rank types 4, 5, 6, 8 and any value not listed fall to default and change nothing.
        switch (rankType) {
            case 0:
                personalTab.showPage(page);
                break;
            case 1:
                allianceTab.showPage(page);
                break;
            case 2:
                serverTab.showPage(page);
                break;
            case 3:
                battleTab.showPage(page);
                break;
            case 7:
                eventTab.showPage(page);
                break;
            case 9:
                if (seasonHistoryTab != null) {
                    seasonHistoryTab.showPage(page);
                }
                break;
            case 10:
                if (seasonTab != null) {
                    seasonTab.showPage(page);
                }
                break;
            case 11:
                secondPersonalTab.showPage(page);
                break;
            case 12:
                allianceMemberTab.showPage(page);
                break;
            default:
                break;
        }
    }
}
