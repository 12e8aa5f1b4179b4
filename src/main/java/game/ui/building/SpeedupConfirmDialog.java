/*
 * Asks for confirmation and, on yes, sends 17006 for the building's timestamp together with 2026
 * and 8005, with the building itself receiving the replies; no only hides loading.
 */
package game.ui.building;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.Building;
import app.ui.dialog.AlertDialog2;
import app.image.request.GameSession;
import game.net.packet.ActorSpawnPacket;

public class SpeedupConfirmDialog extends AlertDialog2 {
	public final boolean immediate;
	public final Building task;

	public SpeedupConfirmDialog(Context context, Building task,
			boolean immediate) {
		super(context);
		this.immediate = immediate;
		this.task = task;
		messageView.setText(R.string.S122);
	}

	@Override
	public void onPrimaryClick() {
		// state and instant are set on the building before sending, so they are in place by the
		// time any reply reaches it.
		task.state = 0;
		task.instant = immediate;
		ActorSpawnPacket p = (ActorSpawnPacket)
				GameSession.INSTANCE.createTask(17006);
		p.sequence = task.model.timestamp;
		GameActivity.instance.showLoading();
		GameSession.INSTANCE.sendIdsWithFlag(false, task, 17006, 2026, 8005);
	}

	@Override
	public void onSecondaryClick() {
		GameActivity.instance.hideLoading();
	}
}
