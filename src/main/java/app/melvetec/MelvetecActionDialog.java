/*
 * Asks the player to confirm using a stratagem, either at a map position or against a target id.
 * Both constructors store their arguments and set the message from the target's id and name plus
 * the owner count of a fresh StateSnapshot. On confirm, onPrimaryClick writes the level, the
 * position or target id, and the city into session packet 23004 or 23003. It then passes both
 * packets to a CoolingTimeHandler, shows loading and sends the requests that match the mode.
 */
package app.melvetec;

import android.content.Context;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.core.net.stratagem.StratagemData;
import app.game.client.image.request.expedition.Packet23003;
import app.game.client.image.request.expedition.Packet23004;
import app.ui.dialog.AlertDialog2;
import app.ui.window.AbstractWindow;

import game.ui.timer.CoolingTimeHandler;
import game.ui.timer.StateSnapshot;

/**
 * Confirmation dialog for using a melvetec. The first constructor takes a map position, the
 * second a target id. onPrimaryClick picks the request from actionType.
 */
public class MelvetecActionDialog extends AlertDialog2 {
	/**
	 * Kept so onPrimaryClick can hand the same context to the CoolingTimeHandler.
	 */
	public Context context3;
	public StratagemData target;
	public int actionType;
	public int targetX;
	public int targetY;
	public long targetId;
	public long cityId;
	public boolean isConfirmed;
	public AbstractWindow parentPage;

	public MelvetecActionDialog(Context context, StratagemData target,
			int actionType, int posX, int posY, long cityId,
			AbstractWindow parentPage) {
		super(context);
		context3 = context;
		this.target = target;
		this.actionType = actionType;
		this.cityId = cityId;
		this.targetX = posX;
		this.targetY = posY;
		this.parentPage = parentPage;
		// Each dialog builds its own snapshot only to read ownerCount for the second message line.
		StateSnapshot melvetecInfo = new StateSnapshot();
		String message = String.format(context.getText(R.string.S09560)
				.toString(), target.id, target.name)
				+ "\n"
				+ String.format(context.getText(R.string.S09559)
						.toString(), melvetecInfo.ownerCount);
		messageView.setText(message);
	}

	public MelvetecActionDialog(Context context, StratagemData target,
			int actionType, long targetId, long cityId, AbstractWindow parentPage,boolean isConfirmed) {
		super(context);
		context3 = context;
		this.target = target;
		this.actionType = actionType;
		this.targetId = targetId;
		this.cityId = cityId;
		this.parentPage = parentPage;
		// Only this constructor sets isConfirmed. Dialogs from the position constructor leave it
		// false, and it is read only in target mode.
		this.isConfirmed = isConfirmed;
		StateSnapshot melvetecInfo = new StateSnapshot();
		String message = String.format(context.getText(R.string.S09560)
				.toString(), target.id, target.name)
				+ "\n"
				+ String.format(context.getText(R.string.S09559)
						.toString(), melvetecInfo.ownerCount);
		messageView.setText(message);
	}

	@Override
	public void onPrimaryClick() {
		CoolingTimeHandler coolingTimeHandler = new CoolingTimeHandler();
		// actionType 1 or 4 selects position mode (handler mode 1). Any other value selects target
		// mode (mode 0).
		if (actionType == 1 || actionType == 4) {
			// 按坐标使用
			coolingTimeHandler.mode = 1;
			coolingTimeHandler.context = context3;
			coolingTimeHandler.posX = targetX;
			coolingTimeHandler.posY = targetY;
			coolingTimeHandler.cooldownInfo = (Packet23003) GameSession.INSTANCE.getData(23003);
			Packet23004 pendingInfo = (Packet23004) GameSession.INSTANCE.getData(23004);
			coolingTimeHandler.pendingInfo = pendingInfo;
			// These fields are set on the packet object the session returned, not on a copy, so
			// the request sent below carries them.
			pendingInfo.level = target.id;
			pendingInfo.targetX = targetX;
			pendingInfo.targetY = targetY;
			pendingInfo.cityId = cityId;
		} else {
			// 按目标使用
			coolingTimeHandler.mode = 0;
			coolingTimeHandler.context = context3;
			coolingTimeHandler.useSpeedup = isConfirmed;
			coolingTimeHandler.cooldownInfo = (Packet23003) GameSession.INSTANCE.getData(23003);
			coolingTimeHandler.pendingInfo = (Packet23004) GameSession.INSTANCE.getData(23004);
			// In target mode the values go into packet 23003 instead, and 23004 is passed along
			// unchanged.
			Packet23003 cooldownInfo = coolingTimeHandler.cooldownInfo;
			cooldownInfo.level = target.id;
			cooldownInfo.targetId = targetId;
			cooldownInfo.cityId = cityId;
		}

		coolingTimeHandler.activity.showLoading();
		// Position mode sends 23004 followed by 23001. Target mode sends only 23003. The same
		// handler receives the result either way.
		if (coolingTimeHandler.mode == 1) {
			GameSession.INSTANCE.sendRequest(false, coolingTimeHandler, 23004, 23001);
		} else {
			GameSession.INSTANCE.sendRequest(false, coolingTimeHandler, 23003);
		}
	}
}
