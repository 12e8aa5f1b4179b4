/*
 * AlertDialog2 whose message text is set once, from a plain string, at construction.
 */
package app.ui.dialog;

import android.content.Context;

/**
 * 消息对话框
 */
public class MessageAlertDialog extends AlertDialog2 {
	public MessageAlertDialog(Context context, String text) {
		super(context);
		messageView.setText(text);
	}
}
