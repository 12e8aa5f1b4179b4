/*
 * Routes a primary-button click to the owning AlertDialog2's onPrimaryClick, which subclasses
 * override; the dialog reference is final.
 */
package app.ui.dialog;

import app.alert.AlertClickListener;

/**
 * 确定按钮的监听器
 */
public class PrimaryButtonListener implements AlertClickListener {
	public final AlertDialog2 dialog;

	public PrimaryButtonListener(AlertDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick() {
		dialog.onPrimaryClick();
	}
}
