/*
 * Click listener that forwards onClick to the given dialog's onPrimaryClick hook, as
 * PrimaryButtonListener does.
 */
package app.ui.dialog;

import app.alert.AlertClickListener;

public class AlternatePrimaryListener implements AlertClickListener {

	public AlternatePrimaryListener(AlertDialog2 dialog) {
		this.dialog = dialog;
	}

	public final AlertDialog2 dialog;

	@Override
	public void onClick() {
		dialog.onPrimaryClick();
	}
}
