/*
 * On click, builds a MedalFilterFragment from the bag page's activity and the page itself, then
 * shows it in the page's host; unlike most sibling listeners, it plays no button sound.
 */
package app.treasure.ui;

import android.view.View;

import app.officer.medal.MedalFilterFragment;

public class OpenMarketListener implements View.OnClickListener {
    public final TreasureBagPage owner;

    public OpenMarketListener(TreasureBagPage parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View v) {
    	MedalFilterFragment filter = new MedalFilterFragment(this.owner.activity, this.owner);
        this.owner.host.show(filter);
    }
}
