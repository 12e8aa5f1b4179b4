/*
 * Plays the button sound and opens a BatchUsePanel for the owning TreasureItemPanel's item through
 * the activity's window manager, passing that panel as the new panel's parent.
 */
package app.treasure.ui;

import android.view.View;

import app.ui.util.GameUiUtils;

public class OpenDetailListener implements View.OnClickListener {
	public final TreasureItemPanel owner;

	public OpenDetailListener(TreasureItemPanel parent) {
		this.owner = parent;
	}

	@Override
	public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 0);
        BatchUsePanel panel = new BatchUsePanel(this.owner, this.owner.item);
		 this.owner.activity.windowManager.show(panel);
	}
}
