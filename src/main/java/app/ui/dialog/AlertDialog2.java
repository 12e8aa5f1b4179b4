/*
 * Builds an informational alert: it inflates a scrollable message view, sets a default title, and
 * creates two AlertButtonView buttons. Each button's listener holds this dialog and calls back
 * into onPrimaryClick or onSecondaryClick, empty hooks that subclasses override to react to
 * clicks. The setters change button text, message text and message colour after construction.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.alert.AlertButtonView;
import app.alert.AlertContent;

import java.util.ArrayList;

/**
 * 用于提示的警告框
 */
public class AlertDialog2 extends AlertContent {
	public final TextView messageView;
	// messageView under the names other callers use.
	public final TextView contentText, messageText;
	public final Context context;
	public AlertButtonView primaryButton;
	public AlertButtonView secondaryButton;

	public AlertDialog2(Context context) {
		// buttons and contentView are inherited fields; the list must exist before the two add
		// calls at the end.
		buttons = new ArrayList<>();
		this.context = context;
		contentView = View.inflate(context, R.layout.alert_infoalert_content,
				null);
		messageView = (TextView) contentView.findViewById(R.id.infoalert_text);
		contentText = messageText = messageView;
		// Without a movement method the TextView would not scroll when the message is taller than
		// the view.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		title = context.getString(R.string.Alert_Info);

		// 确认按钮
		primaryButton = new AlertButtonView(context, R.layout.alert_button);
		primaryButton.setButtonText(R.string.S10085);
		// The listener keeps a reference to this dialog, so a click lands in onPrimaryClick, which
		// a subclass may have overridden.
		PrimaryButtonListener primaryListener = new PrimaryButtonListener(this);
		primaryButton.soundType = 0;
		primaryButton.clickListener = primaryListener;

		// 取消按钮
		secondaryButton = new AlertButtonView(context,
				R.layout.alert_button_red);
		secondaryButton.setButtonText(R.string.S10471);
		SecondaryButtonListener secondaryListener = new SecondaryButtonListener(this);
		secondaryButton.soundType = 1;
		secondaryButton.clickListener = secondaryListener;

		// The secondary button is added before the primary one, so the red button comes first in
		// the list.
		buttons.add(secondaryButton);
		buttons.add(primaryButton);
	}

	/**
	 * 设置确定按钮的文字
	 * 
	 * @param textResId
	 *            文字的StringID
	 */
	public void setPrimaryButtonText(int textResId) {
		// Does nothing while the AlertButtonView has no inner button view.
		if (primaryButton.button != null)
			primaryButton.button.setText(textResId);
	}

	/**
	 * 设置取消按钮的文字
	 * 
	 * @param textResId
	 *            文字的StringID
	 */
	public void setSecondaryButtonText(int textResId) {
		if (secondaryButton.button != null)
			secondaryButton.button.setText(textResId);
	}

	/**
	 * 设置说明文字
	 * 
	 * @param textResId
	 *            文字的StringID
	 */
	public void setMessageText(int textResId) {
		messageView.setText(textResId);
	}

	/**
	 * 设置说明文字的颜色
	 * 
	 * @param colorResId
	 *            颜色的ColorID
	 */
	public void setMessageColor(int colorResId) {
		// colorResId is a colour resource id resolved through the context's Resources, not a raw
		// ARGB value.
		messageView.setTextColor(context.getResources().getColor(colorResId));
	}

	/**
	 * 确定按钮点击监听
	 */
	public void onPrimaryClick() {
	}

	/**
	 * 取消按钮点击监听
	 */
	public void onSecondaryClick() {
	}
}
