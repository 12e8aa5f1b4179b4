/*
 * Pairs a PlayerRankAdapter with a list panel; listPanel stays null until the owner builds one and
 * assigns it, as RankCompetitionPage does.
 */
package app.rank.ui;

import android.content.Context;

import app.ui.window.AbstractWindow;
import game.list.PullListPanel;

public class PlayerRankList {

    public PlayerRankAdapter adapter;
    public Context context;
    public PullListPanel listPanel;

    public PlayerRankList(Context context, AbstractWindow page) {
        this.context = context;
        this.adapter = new PlayerRankAdapter(this.context, page);
    }
}
