/*
 * Builds a tabbed window titled from string S10127 with a map location page and a collection page,
 * opens the first tab, then clears focus from the location page's x input when it exists.
 */
package app.map.zone;

import com.belleria.war2victorylib.R;

import app.ui.window.TabWindow;

public class FieldTileEditDialog extends TabWindow {

	public FieldTileEditDialog() {
		super(null);
		setTitleRes(R.string.S10127);

		MapLocationDialog dialog = new MapLocationDialog();
		addChild(dialog);

		CollectionPage page = new CollectionPage();
		addChild(page);

		selectTab(0);

		if (dialog.xInput != null) {
			dialog.xInput.clearFocus();
		}
	}

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSuspend() {

    }

}
