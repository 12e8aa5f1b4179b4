package app.city.panel;

import android.view.View;

import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.image.request.buff.BuffRecord;
import app.net.game.PairMessage;
import app.ui.window.AbstractWindow;
import app.wargame.client.game.ui.speedup.BuildingSpeedPanel;

/**
 * The popularity raise window that the city hall's raise button and the resource panel open once
 * the 8007 item list of type 4 has loaded: those items, as BuildingSpeedPanel lists them. Using or
 * buying one sends 1007 with the item's id, as the other item windows do; its reply reloads 1005,
 * 8007 and 2027.
 */
public class PopulationRaisePanel extends BuildingSpeedPanel implements RequestCallback {

	public PopulationRaisePanel(AbstractWindow parent) {
		super("", 1L, 1L, parent);
	}

	@Override
	public View createLeftPane() {
		return View.inflate(activity, R.layout.population_raise_left_layout, null);
	}

	@Override
	public void startSpeed(BuffRecord item, int index, boolean charge) {
		activity.showLoading();
		PairMessage request = (PairMessage) GameSession.INSTANCE.createTask(1007);
		request.code = item.buffId;
		request.subCode = -1;
		GameSession.INSTANCE.sendIdsWithFlag(false, this, 1007);
	}

	@Override
	public void onTaskComplete(RequestTask task) {
		if (task.protocolId == 1007) {
			GameSession.INSTANCE.sendIdsWithFlag(false, this, 1005, 8007, 2027);
		} else if (task.protocolId == 2027) {
			activity.hideLoading();
			host.refresh();
		}
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onResume() {
	}
}
