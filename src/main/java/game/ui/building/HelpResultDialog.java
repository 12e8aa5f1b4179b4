/*
 * Confirmation dialog for a building whose message depends on whether the owner's high value is at
 * least its low value. Confirming calls the building's requestCancel with the stored autoStart
 * flag, while declining only hides loading.
 */
package game.ui.building;

import android.content.Context;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.game.Building;
import app.resource.ChannelState;
import app.ui.dialog.AlertDialog2;
import game.net.packet.SkillEntry;

public class HelpResultDialog extends AlertDialog2 {
	public final boolean autoStart;
	public final Building task;
	public final boolean enoughResources;

	public HelpResultDialog(Context context, Building task,
			boolean autoStart, ChannelState adapter) {
		super(context);
		this.autoStart = autoStart;
		this.task = task;
		SkillEntry res = adapter.owner;
		enoughResources = res.high >= res.low;
		if (enoughResources) {
			String msg = context.getString(R.string.nv01s142);
			String name1 = res.label;
			String name2 = context.getString(R.string.S60008);
			String finalMsg = String.format(msg, name2, res.low, name1,
					res.high);
			messageView.setText(finalMsg);
		} else {
			String msg = context.getString(R.string.nv01s163);
			// Otherwise the message shows the next level, stateCode plus 1, and low times extra:
			// low 5 and extra 20 give 100.
			String finalMsg = String.format(msg, task.model.stateCode + 1,
					res.low * res.extra);
			messageView.setText(finalMsg);
		}
	}

	@Override
	public void onPrimaryClick() {
		task.requestCancel(autoStart);
	}

	@Override
	public void onSecondaryClick() {
		GameActivity.instance.hideLoading();
	}
}
