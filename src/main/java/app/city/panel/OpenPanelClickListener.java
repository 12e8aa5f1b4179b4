/*
 * On click, plays the button sound and opens a new population panel in the resource panel's host,
 * with that resource panel as owner.
 */
package app.city.panel;

import android.view.View;
import android.view.View.OnClickListener;

import app.ui.util.GameUiUtils;

public class OpenPanelClickListener implements OnClickListener {

	public final ResourceInfoPanel owner;
	
	public OpenPanelClickListener(ResourceInfoPanel panel) {
		owner = panel;
	}
	
    @Override
    public void onClick(View v) {
		GameUiUtils.playButtonSound((byte)0);
		CityPopulationPanel population = new CityPopulationPanel(owner);
		owner.host.openWindow(population);
	}
}
