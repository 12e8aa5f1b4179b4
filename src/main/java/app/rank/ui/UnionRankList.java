/*
 * Pairs a UnionRankAdapter with a list panel; listPanel stays null until the owner creates and
 * assigns one, as RankCompetitionPage does.
 */
package app.rank.ui;

import android.content.Context;

import app.ui.window.AbstractWindow;
import game.list.PullListPanel;

public class UnionRankList {

    public UnionRankAdapter adapter;
    public Context context;
    public PullListPanel listPanel;

    public UnionRankList(Context context, AbstractWindow page) {
        this.context = context;
        this.adapter = new UnionRankAdapter(this.context, page);
    }
}
