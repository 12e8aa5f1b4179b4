/*
 * Two-button message dialog that hands the message to its parent's constructor; primary and
 * secondary clicks go to okListener and cancelListener with the matching button's view, and a null
 * listener makes that click do nothing.
 */
package app.ui.util2;

import android.content.Context;
import android.view.View;

import app.ui.dialog.MessageAlertDialog;

public final class TwoButtonDialog extends MessageAlertDialog {

	public final View.OnClickListener okListener;
	public final View.OnClickListener cancelListener;

	public TwoButtonDialog(Context context, String message,
			View.OnClickListener okClick, View.OnClickListener cancelClick) {
		super(context, message);
		okListener = okClick;
		cancelListener = cancelClick;
	}

	@Override
	public void onPrimaryClick() {
		if(okListener != null) {
			okListener.onClick(primaryButton.view);
		}
	}

	@Override
	public void onSecondaryClick() {
		if(cancelListener != null) {
			cancelListener.onClick(secondaryButton.view);
		}
	}
}
