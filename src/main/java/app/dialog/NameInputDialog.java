/*
 * Collects one line of text and passes it to a StringCallback when the primary button is pressed.
 * The call is skipped when the field is empty or no callback is set, and the field is then cleared
 * so the dialog can be reused.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.dialog.AlertDialog2;

public class NameInputDialog extends AlertDialog2 {

	public GameActivity.StringCallback callback = null;
	public EditText nameEdit;

	public NameInputDialog(GameActivity.StringCallback c) {
		super(GameActivity.instance);
		callback = c;
		contentView = LayoutInflater.from(GameActivity.instance).inflate(R.layout.dialog_name_input, null);
		// The layout's info area is hidden, so only the text field is shown.
		contentView.findViewById(R.id.dialog_info).setVisibility(View.GONE);
		nameEdit = (EditText) contentView.findViewById(R.id.dialog_edittext);
		nameEdit.clearFocus();
	}

	@Override
	public void onPrimaryClick() {
		String content = nameEdit.getText().toString();
		if (callback != null && !TextUtils.isEmpty(content)) {
			callback.onInput(content);
		}
		// Cleared whether or not the callback ran, including when the text was empty.
		nameEdit.setText("");
	}
}
