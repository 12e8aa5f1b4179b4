/*
 * Dialog that invites a player to the union by name through network handler 82. The typed name is
 * first compared with the player's own name from session packet 1017, and inviting oneself only
 * shows a toast.
 */
package app.union.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.game.client.image.request.game.PlayerInfo;
import app.net.request.InviteByNameRequest;
import app.net.request.NetworkManager;
import app.ui.dialog.AlertDialog2;

public class UnionInviteByNameDialog extends AlertDialog2{

	
	public EditText nameInput;

	public InviteByNameRequest inviteRequest;
	


	/**
	 * 同盟邀请对话框
	 */
	public UnionInviteByNameDialog(Context context) {
		super(context);
	
		contentView = View.inflate(context, R.layout.union_invite_alert, null);
		nameInput = (EditText)contentView.findViewById(R.id.name_input);
		
        this.setPrimaryButtonText(R.string.S10085);
        this.setSecondaryButtonText(R.string.S10471);
	
	}



	@Override
	public void onPrimaryClick() {
		String name = nameInput.getText().toString();
		GameSession session = GameSession.INSTANCE;
		PlayerInfo playerInfo = (PlayerInfo)session.createTask(1017);
		// This is an exact, case-sensitive String.equals match, so a name that differs only in
		// case is sent as an invite.
		if(name.equals(playerInfo.playerName)){
			//邀请的是自己
			BattleHud.getInstance().toast.show(R.string.nv01s254);
		}else{
			//通过名字邀请
		inviteRequest = new InviteByNameRequest();
		// A new request object is built for each press and holds only the typed name.
		inviteRequest.name = name;
		NetworkManager.getInstance().getHandler(82).send( inviteRequest );

		}
	}
	
	
}
