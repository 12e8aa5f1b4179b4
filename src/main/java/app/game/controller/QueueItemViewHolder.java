/*
 * Holds the child views of one queue row and the button state last applied, so setState only
 * restyles the button when the state actually changes.
 */
package app.game.controller;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleria.war2victory.game.ui.mainui.building.CityCountdownProgressBar;
import com.belleria.war2victorylib.R;

public class QueueItemViewHolder {
	public View rootView;
	/**
	 * Starts at -1 so the first setState call never returns early.
	 */
	public int state = -1;
	public ImageView iconView;
	public ImageView helpIconView;
	public CityCountdownProgressBar progressBar;
	public Button actionButton;
	public TextView nameView;
	public TextView remainTimeView;

	public void setState(int newState) {
		if (this.state == newState) {
			return;
		}

		this.state = newState;

		// States 0, 1 and 2 give green, blue and yellow backgrounds with their own labels, all
		// enabled; any other value is recorded but leaves the button as it was.
		switch (newState) {
			case 0 :
				this.actionButton
						.setBackgroundResource(R.drawable.button_city_building_selector_green);
				this.actionButton.setText(R.string.nv01s183);
				this.actionButton.setEnabled(true);
				break;
			case 1 :
				this.actionButton
						.setBackgroundResource(R.drawable.button_city_building_selector_blue);
				this.actionButton.setEnabled(true);
				this.actionButton.setText(R.string.nv01s179);
				break;
			case 2 :
				this.actionButton
						.setBackgroundResource(R.drawable.button_city_building_selector_yellow);
				this.actionButton.setEnabled(true);
				this.actionButton.setText(R.string.S10001);
				break;
		}
	}
}
