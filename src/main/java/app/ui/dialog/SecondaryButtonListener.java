/*
 * Routes a secondary-button click to the owning AlertDialog2's onSecondaryClick, which subclasses
 * override; the dialog reference is final.
 */
package app.ui.dialog;

import app.alert.AlertClickListener;

/**
 * 取消按钮的监听器
 */
public class SecondaryButtonListener implements AlertClickListener {

	public SecondaryButtonListener(AlertDialog2 dialog) {
		this.dialog = dialog;
	}

	public final AlertDialog2 dialog;

	@Override
	public void onClick() {
		dialog.onSecondaryClick();
	}
}
