/*
 * Asks the player to confirm dismissing one officer and, on confirmation, sends a BuildRequest
 * carrying that officer's id through network sender 0x19. An officer whose state is 1 gets a
 * stricter form: the dialog swaps in a layout with a text field, and the request goes out only if
 * the typed text equals the officer's name.
 */
package app.officer.points;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.game.client.image.request.march.BuildRequest;
import app.net.request.NetworkManager;
import app.net.session.packet.CityInfo;
import app.ui.dialog.AlertDialog2;

/** 解雇武将对话框 */
public class FireOfficerDialog extends AlertDialog2 {

	public final long officerId;
	public BuildRequest fireRequest;

	/**
	 * Left at 0 unless the officer's state is 1; officerName is only assigned in that case and is
	 * only read when mode is 1.
	 */
	public int mode;
	public String officerName;

	public FireOfficerDialog(Context context, CityInfo services) {
		super(context);
		officerId = services.id;

		if (services.state == 1) {
			mode = services.state;
			officerName = services.name;
			contentView = LayoutInflater
					.from(GameActivity.instance).inflate(
							R.layout.dialog_famous_officer_fire_input, null);
			TextView info = (TextView) contentView
					.findViewById(R.id.dialog_info);
			info.setText(String.format(activity.getString(R.string.nv01s976),
					officerName));
			EditText edittext = (EditText) contentView
					.findViewById(R.id.dialog_edittext);
			edittext.clearFocus();
		} else {
			messageView.setText(R.string.S10714);
		}

		setPrimaryButtonText(R.string.S10948);
		setSecondaryButtonText(R.string.S10129);
		setMessageColor(R.color.white);
	}

	@Override
	public void onPrimaryClick() {
		if (mode == 1) {
			EditText edittext = (EditText) contentView
					.findViewById(R.id.dialog_edittext);
			String input = edittext.getText().toString();
			// The match is exact and case-sensitive, an empty entry is always refused, and a
			// mismatch shows a toast instead of sending.
			if (input.length() > 0 && officerName.equals(input)) {
				fireRequest = new BuildRequest();
				fireRequest.officerId = officerId;
				NetworkManager.getInstance().getSender( 0x19 ).send( fireRequest );
			} else {
				BattleHud.getInstance().toast.show( R.string.nv01s977 );
			}
		} else {
			fireRequest = new BuildRequest();
			fireRequest.officerId = officerId;
			NetworkManager.getInstance().getSender( 0x19 ).send( fireRequest );
		}
	}

}
