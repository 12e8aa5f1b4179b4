/*
 * Handles the reply to a 24010 lookup. A zero id means nothing was found, so it shows a toast
 * chosen by the reply's type. Any other id opens the rank window for that type on the window held
 * by owner. Both paths end by hiding the loading indicator, and replies with any other protocol id
 * are ignored.
 */
package app.move.handler;

import com.belleria.war2victorylib.R;

import app.battle.handler.BaseHandler;
import app.move.request.NamedTarget;
import app.battle.hud.BattleHud;
import app.torvanor.rank.TorvaNorApplyPage;
import app.ui.rank.torvanor.ChallengeRankTab;
import app.torvanor.rank.RankTorvaNorTab;
import app.ui.rank.city.CityRankTab;
import app.rank.ui.RankCompetitionPage;
import app.ui.rank.officer.RankOfficerTab;
import app.torvanor.ui.RankPlayerTab;
import app.image.request.RequestTask;
import net.ixvevel.response.MultiListPacket;

public class ActionResultHandler extends BaseHandler {
    /**
     * Supplies the window passed to every rank page opened here, and the kind that only the player
     * tab receives.
     */
    public NamedTarget owner;

    public ActionResultHandler(NamedTarget owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        // the target was looked up: open its window, or tell the user none was found.
        switch (task.protocolId) {
        case 24010:
            // The cast relies on every 24010 reply being a MultiListPacket; any other packet type
            // for this id would throw ClassCastException.
            MultiListPacket mlp = (MultiListPacket) task;
            // The id is checked before the type, so a zero id never opens a window.
            if (mlp.id == 0) {
                // no such target.
                switch (mlp.type) {
                // Types 0, 10 and 11 share one message, and 1, 7, 9 and 12 share another. A type
                // without a case shows nothing, but loading is still hidden below.
                case 0:
                    BattleHud.getInstance().toast.show(R.string.S50039);
                    break;
                case 1:
                    BattleHud.getInstance().toast.show(R.string.S50040);
                    break;
                case 2:
                    BattleHud.getInstance().toast.show(R.string.no_such_officer);
                    break;
                case 3:
                    BattleHud.getInstance().toast.show(R.string.S50041);
                    break;
                case 7:
                    BattleHud.getInstance().toast.show(R.string.S50040);
                    break;
                case 9:
                    BattleHud.getInstance().toast.show(R.string.S50040);
                    break;
                case 10:
                    BattleHud.getInstance().toast.show(R.string.S50039);
                    break;
                case 11:
                    BattleHud.getInstance().toast.show(R.string.S50039);
                    break;
                case 12:
                    BattleHud.getInstance().toast.show(R.string.S50040);
                    break;
                default:
                    break;
                }
            } else {
                switch (mlp.type) {
                case 0:
                case 11: {
                    // Types 0 and 11 open the same player tab.
                    ui.openWindow(new RankPlayerTab(owner.city, owner.kind));
                    break;
                }
                case 1: {
                    ui.openWindow(new RankTorvaNorTab(owner.city));
                    break;
                }
                case 2: {
                    ui.openWindow(new RankOfficerTab(owner.city));
                    break;
                }
                case 3:
                    ui.openWindow(new TorvaNorApplyPage(owner.city));
                    break;
                case 7: {
                    ui.openWindow(new CityRankTab(owner.city));
                    break;
                }
                case 9: {
                    // Types 9 and 10 open the same competition page and pass the type itself as a
                    // byte, so the page gets 9 or 10.
                    ui.openWindow(new RankCompetitionPage(owner.city, (byte)9));
                    break;
                }
                case 10: {
                    ui.openWindow(new RankCompetitionPage(owner.city, (byte)10));
                    break;
                }
                case 12: {
                    ui.openWindow(new ChallengeRankTab(owner.city));
                    break;
                }
                default:
                    break;
                }
            }
            // Runs after both branches, so loading is cleared whether or not a window opened.
            activity.hideLoading();
            break;
        }
    }

}
