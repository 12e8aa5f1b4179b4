/*
 * Tab window whose first tab depends on the slot index at construction: an ArmyPage when it is -1,
 * otherwise a UnionWarPanel built with 2 and the range from the protocol 14010 data. A
 * TorvaNorListPage tab always follows.
 */
package app.union.ui;

import com.belleria.war2victorylib.R;

import app.battle.SlotResolver;
import app.image.request.GameSession;
import app.game.client.image.request.march.CityDetailEvent;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class UnionWarSeasonPage extends TabWindow implements PageInterface {

    public UnionWarPanel rankPane;
    public ArmyPage emptyPane;
    public TorvaNorListPage footerPane;
    
    public int season;

    public UnionWarSeasonPage(AbstractWindow parent) {
        super(parent);
        setTitleRes(R.string.S09468);

        // The slot index is kept so onRefresh can tell whether it changed since the page was
        // built.
        season = SlotResolver.getSlotIndex();

        if (season == -1) {
            if (emptyPane == null) {
                emptyPane = new ArmyPage();
            }
            addChild(emptyPane);
        } else {
            if (rankPane == null) {
                CityDetailEvent data = (CityDetailEvent) GameSession.INSTANCE.createTask(14010);
                rankPane = new UnionWarPanel(2, data.rangeStart, data.rangeEnd);
            }
            addChild(rankPane);
        }

        if (footerPane == null) {
            footerPane = new TorvaNorListPage();
        }
        addChild(footerPane);
    }

    @Override
    public void onRefresh() {
        // A changed slot index swaps this window for a new instance through pop then push, so the
        // first tab switches pane, e.g. from the ArmyPage at -1 to the UnionWarPanel once a slot
        // exists; otherwise the normal tab refresh runs.
        if (SlotResolver.getSlotIndex() != season) {
            UnionWarSeasonPage page = new UnionWarSeasonPage(parent);
            host.pop();
            host.push(page);
        } else {
            super.onRefresh();
        }
    }

    @Override
    public void onSuspend() {
    }

}
