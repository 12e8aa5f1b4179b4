/*
 * Tab window that adds the union war rank page, the personal rank page and a type 0 reward page in
 * that order, plus a fourth type 1 reward page when the player state for protocol 22001 has
 * progress.
 */
package app.union.ui;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.game.client.image.request.activity.PlayerState;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class UnionWarMenuPage extends TabWindow {

    public UnionWarMenuPage(AbstractWindow parent) {
        super(parent);
        setTitleRes(R.string.nv01s722);

        UnionWarRankPage armyRank = new UnionWarRankPage(activity);
        addChild(armyRank);

        PersonalRankPage personRank = new PersonalRankPage(activity);
        addChild(personRank);

        RewardPage unionReward = new RewardPage(activity, null, (byte)0);
        addChild(unionReward);

        PlayerState playerState = (PlayerState) GameSession.INSTANCE.createTask(22001);

        // The check runs only in the constructor, so the fourth tab reflects progress at the time
        // the page is built.
        if(playerState.progress != null) {
            RewardPage progressReward = new RewardPage(activity, null, (byte)1);
            addChild(progressReward);
        }
    }

}
