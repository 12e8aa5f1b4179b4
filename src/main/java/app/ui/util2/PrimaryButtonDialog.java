/*
 * Info dialog with a single button that shows the given message; onClick passes the OK button's
 * view to the supplied listener and does nothing when the listener is null.
 */
package app.ui.util2;

import android.content.Context;
import android.view.View;

import app.ui.dialog.InfoAlertDialog;

/**
 * 带一个按钮的提示对话框
 */
public final class PrimaryButtonDialog extends InfoAlertDialog {

	public final View.OnClickListener clickListener;

	public PrimaryButtonDialog(Context context, String message, View.OnClickListener listener) {
		super(context);
		clickListener = listener;
		contentText.setText(message);
	}

	@Override
	public void onClick() {
		if(clickListener != null) {
			clickListener.onClick(okButton.view);
		}
	}

}
