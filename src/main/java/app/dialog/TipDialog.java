/*
 * Info alert whose title, primary button label and message all come from fixed string resources.
 * The label is set only when the primary button view exists.
 */
package app.dialog;

import android.content.Context;
import android.widget.Button;

import com.belleria.war2victorylib.R;

import app.ui.dialog.InfoAlertDialog;

public class TipDialog extends InfoAlertDialog {

	public TipDialog(Context context) {
		super(context);
		title = activity.getString(R.string.nv01s833);
		int id = R.string.nv01s821;
		Button button = primaryButton.button;
		if (button != null) {
			button.setText(id);
		}
		id = R.string.nv01s820;
		messageView.setText(id);
	}
}
