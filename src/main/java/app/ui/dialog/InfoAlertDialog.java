/*
 * Builds a one-button informational alert. The base constructor inflates the content layout, makes
 * its text view scrollable, and creates a single button whose clicks come back to this object. It
 * also fills the inherited title, contentView and buttons fields. The two other constructors run
 * the base one first, then put a string or a string resource into the text.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.belleria.war2victorylib.R;

import app.alert.AlertButtonView;
import app.alert.AlertClickListener;
import app.alert.AlertContent;

import java.util.ArrayList;

public class InfoAlertDialog extends AlertContent implements AlertClickListener {
	
	public final Context context;
	public final TextView contentText;
	public final AlertButtonView okButton;
	// okButton and contentText under the names TipDialog uses.
	public final AlertButtonView primaryButton;
	public final TextView messageView;
	
	public InfoAlertDialog(Context context) {
		this.context = context;
		this.contentView = View.inflate(context, R.layout.alert_infoalert_content, null);
		this.contentText = (TextView)contentView.findViewById(R.id.infoalert_text);
		// Lets text longer than the view scroll inside it.
		this.contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		this.okButton = new AlertButtonView(context, R.layout.alert_one_button);
		this.okButton.setButtonText(R.string.S10085);
		this.okButton.soundType = 0;
		this.okButton.clickListener = this;
		this.buttons = new ArrayList<AlertButtonView>();
		this.buttons.add(okButton);
		this.title = context.getString(R.string.Alert_Info);
		this.primaryButton = okButton;
		this.messageView = contentText;
	}
	
	public InfoAlertDialog(Context context, String value) {
		this(context);
		this.contentText.setText(value);
	}
	
	public InfoAlertDialog(Context context, int resId) {
		this(context);
		this.contentText.setText(resId);
	}

	/**
	 * Empty body, so a tap on okButton runs nothing in this class.
	 */
	@Override
	public void onClick() {
	}

}
