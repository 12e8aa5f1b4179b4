/*
 * Confirmation dialog for moving the city to the given id. Confirming sends request 2025 carrying
 * that id, then requests 2001 and moves the map to the city tile found in that reply. The loading
 * indicator stays up from the click until the 2001 reply arrives.
 */
package app.ui.guildhall;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.ServerConfig;
import app.net.alliance.AllianceEntry;
import app.game.client.image.request.base.AllianceInfo;
import app.game.client.image.request.base.Packet2025;
import app.ui.dialog.AlertDialog2;
import app.battle.hud.BattleHud;
import app.util.TextHelper;

public class MoveCityConfirmDialog extends AlertDialog2 {

	public final int cityId ;
	
	public MoveCityConfirmDialog(Context context, int cityId) {
		super(context);
		
		this.cityId = cityId; 
		
		String confirmation = TextHelper.concatThree(
				context.getString(R.string.S10946),
				"\n",
				context.getString(R.string.S10947)
				);
		messageView.setText(confirmation);
		
		setPrimaryButtonText(R.string.S10948);
		setSecondaryButtonText(R.string.S10129);
	}
	
	@Override
	public void onPrimaryClick() {
		GameActivity.instance.showLoading();
		final GameSession session = GameSession.INSTANCE;
		
		((Packet2025) session.getData(2025)).cityId = cityId ;
		session.sendIdsWithFlag(false, new RequestCallback()  {
			
			static final int PROTO_ALLIANCE_LIST = 2001;
			static final int PROTO_MOVE_CITY = 2025;

			@Override
			public void onTaskComplete(RequestTask task) {
				// One callback serves both requests; replies with any other protocol id fall
				// through the switch and do nothing.
				switch(task.protocolId) {
				case PROTO_MOVE_CITY:
					// after the move, reload the city list to find the new position
					GameSession.INSTANCE.sendIdsWithFlag(false, this, PROTO_ALLIANCE_LIST);
					break;
				case PROTO_ALLIANCE_LIST:
					GameActivity.instance.hideLoading();
					final AllianceInfo info = 
							(AllianceInfo) GameSession.INSTANCE.getData(PROTO_ALLIANCE_LIST);
					// Looked up by ServerConfig.cityId, not by this dialog's cityId.
					final AllianceEntry entry = 
							info.getEntry(ServerConfig.cityId);
					// All windows are closed before the map moves to the entry's posX and posY.
					GameActivity.instance.windowManager.clearAll();
					GameActivity.instance.moveCityTile(
							entry.posX, entry.posY);
					BattleHud.getInstance().refreshMap();
				}
			}
		}, 2025);
	}
}
