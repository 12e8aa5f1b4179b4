/*
 * Number-only input dialog that passes the typed digits, as a string, to a StringCallback on the
 * primary button. A text watcher clamps any parsed value above maxValue back down to maxValue as
 * the user types, and the back key clears the field. Unlike the name dialog, the field keeps its
 * text after the callback runs.
 */
package app.dialog;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.ui.dialog.AlertDialog2;

public class NumberInputDialog extends AlertDialog2 {

	public GameActivity.StringCallback callback = null;
	public EditText numberEdit;
	/**
	 * Upper bound for the entry, where -1 means no limit. Example: with maxValue 50, typing "75"
	 * rewrites the field to "50".
	 */
	public int maxValue = -1;

	public NumberInputDialog(GameActivity.StringCallback c) {
		super(GameActivity.instance);
		callback = c;
		View view = LayoutInflater.from(GameActivity.instance).inflate(R.layout.game_dialog_input_layout, null);
		numberEdit = (EditText) view.findViewById(R.id.et_input);
		numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		numberEdit.clearFocus();
		numberEdit.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					numberEdit.setText("");
					// Returns false so the back key still goes on to its normal handling after the
					// field is cleared.
					return false;
				}
				return false;
			}
		});
		numberEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (maxValue == -1) {
					return;
				}
				String input = s.toString();
				try {
					// Empty text, or a number too large for an int, throws here and is ignored, so
					// the text stays as typed. Setting the text re-enters this watcher, but the
					// new value equals maxValue, so it is not rewritten again.
					int numeric = Integer.parseInt(input);
					if (numeric > maxValue) {
						numberEdit.setText(Integer.toString(maxValue));
					}
				}
				catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		contentView = view;
		title = GameActivity.instance.getString(R.string.nv01s125);
	}

	@Override
	public void onPrimaryClick() {
		String content = numberEdit.getText().toString();
		if (callback != null && !TextUtils.isEmpty(content)) {
			callback.onInput(content);
		}
	}
}
