/*
 * Two-button alert dialog: the message goes into the inherited content text, the primary button
 * calls okListener and the secondary calls cancelListener, each with its own button's view, and a
 * click is skipped when that listener is null.
 */
package app.ui.util2;

import android.content.Context;
import android.view.View;

import app.ui.dialog.AlertDialog2;

public final class TextTwoButtonDialog extends AlertDialog2 {

	public final View.OnClickListener okListener;
	public final View.OnClickListener cancelListener;

	public TextTwoButtonDialog(Context context, String message,
			View.OnClickListener okClick, View.OnClickListener cancelClick) {
		super(context);
		okListener = okClick;
		cancelListener = cancelClick;
		contentText.setText(message);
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
