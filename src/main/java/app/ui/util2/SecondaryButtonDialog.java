/*
 * Info dialog with one OK button: the message goes into the content text, and a click passes the
 * OK button's view to the listener unless the listener is null.
 */
package app.ui.util2;

import android.content.Context;
import android.view.View;

import app.ui.dialog.InfoAlertDialog;

/**
 * 自带ok 按钮的提示对话框
 */
public final class SecondaryButtonDialog extends InfoAlertDialog {

	public final View.OnClickListener clickListener;

	public SecondaryButtonDialog(Context context, String message, View.OnClickListener listener) {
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
