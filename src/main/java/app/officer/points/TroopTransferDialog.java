/*
 * Confirms a troop transfer between two officer ids and, when the primary button is pressed, sends
 * either 11021 (when the destination is -1) or 11036. Either reply triggers a refresh batch of
 * 2026, 11020 and 11002 for the source id, and the 11002 reply closes the top window and hides
 * loading.
 */
package app.officer.points;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.core.ui.net.packet.TransferInfo;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.session.packet.AwardPanelData;
import app.net.session.packet.CityDetailPacket;
import app.net.session.packet.EventPacket;
import app.net.session.packet.OfficerDispatchRequest;
import app.ui.dialog.AlertDialog2;

/** 军队调度对话框 */
public class TroopTransferDialog extends AlertDialog2 implements RequestCallback {

	public final long targetId, sourceId;
	/**
	 * Created in onPrimaryClick and read by the reply handler, so replies are only expected after
	 * a click.
	 */
	public TransferInfo transfer;

	@SuppressLint("ResourceAsColor")
	public TroopTransferDialog(Context context, long originId,
			long destinationId) {
		super(context);

		this.sourceId = originId;
		this.targetId = destinationId;

		messageView.setText(R.string.S10715);
		setPrimaryButtonText(R.string.S10948);
		setSecondaryButtonText(R.string.S10129);
		setMessageColor(R.color.white);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.errorCode == -1) {
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.showText(task.errorMessage);
		} else {
			switch (task.protocolId) {
			case 11021:
			case 11036:
				CityDetailPacket cityDetail = (CityDetailPacket) GameSession.INSTANCE
						.get(11002);
				// Both refresh packets are keyed by the source id, not the destination.
				cityDetail.timestamp = transfer.fromId;
				AwardPanelData server = (AwardPanelData) GameSession.INSTANCE
						.get(11020);
				server.id = transfer.fromId;
				GameSession.INSTANCE.request( false, this,
						2026, 11020,
						11002);

				break;
			case 11002:
				GameActivity.instance.windowManager.closeTop();
				GameActivity.instance.hideLoading();

				break;
			}
		}
	}

	@Override
	public void onPrimaryClick() {
		GameActivity.instance.showLoading();
		transfer = new TransferInfo();
		transfer.fromId = sourceId;
		transfer.toId = targetId;

		// A destination of -1 selects the 11021 request, which carries only the source id.
		if (targetId == -1) {
			OfficerDispatchRequest dispatchRequest = (OfficerDispatchRequest) GameSession.INSTANCE.get( 11021 );
			dispatchRequest.officerId = transfer.fromId;
			GameSession.INSTANCE.request( false, this, 11021 );
		} else {
			EventPacket transferRequest = (EventPacket) GameSession.INSTANCE.get( 11036 );
			transferRequest.time = transfer.fromId;
			// The destination id is narrowed to int, so it must fit in 32 bits to reach the packet
			// unchanged.
			transferRequest.code = (int) transfer.toId;
			GameSession.INSTANCE.request(false, this, 11036);
		}
	}
}
