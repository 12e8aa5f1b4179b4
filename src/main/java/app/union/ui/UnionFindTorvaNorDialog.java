/*
 * Dialog with a single name field that sends an InviteRequest through network handler 92 when the
 * primary button is pressed. The request carries the typed text, and its flag is the type byte
 * given to the constructor.
 */
package app.union.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.core.client.game.message.request.InviteRequest;
import app.net.request.NetworkManager;
import app.ui.dialog.AlertDialog2;

public class UnionFindTorvaNorDialog extends AlertDialog2 {

	public EditText nameInput;

	public InviteRequest requestData;

	public byte type;

	public UnionFindTorvaNorDialog(Context context, byte type) {
		super(context);
		
		this.type = type;
		this.setPrimaryButtonText(R.string.S10085);
		this.setSecondaryButtonText(R.string.S10471);

		contentView = View.inflate(GameActivity.instance, R.layout.find_torvanor_rand, null);

		nameInput = (EditText) contentView.findViewById(R.id.name_input);
		nameInput.setText("");

		// The shared layout also holds a rank panel and an info text, and only the name panel is
		// shown here.
		contentView.findViewById(R.id.name_input_panel).setVisibility(View.VISIBLE);
		contentView.findViewById(R.id.rank_input_panel).setVisibility(View.GONE);
		contentView.findViewById(R.id.info_text).setVisibility(View.GONE);
	}

	@Override
	public void onPrimaryClick() {
		// An empty field sends nothing and leaves the dialog open as it is.
		if (nameInput.getText().toString().equals("")) {
			return;
		}

		requestData = new InviteRequest();
		requestData.text = nameInput.getText().toString();
		// The constructor's type byte is passed through unchanged as the request flag.
		requestData.flag = type;

		//发送请求
		NetworkManager.getInstance().getHandler(92).send(requestData);
		
	}

}
