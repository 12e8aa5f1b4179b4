/*
 * Handles the reply to the protocol 20009 profile request sent by the arrow button in
 * CapMoveListAdapter, and hides the loading indicator on every branch. On errorCode 1 it pushes a
 * MoveDetailView built with the list adapter's page. A reply for another protocol shows a generic
 * toast, and any other code shows the server's message.
 */
package app.alliance.tech.tabs;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;

public class MoveCallback implements RequestCallback {
	
	public TechGridMarker adapter;

	public MoveCallback(TechGridMarker gridMarker){
		adapter = gridMarker;
	}

	@Override
	public void onTaskComplete(RequestTask request) {
		if (request.protocolId != 20009) {
			String text = GameActivity.instance.getText(R.string.S50136).toString();
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.show(text);
		} else if (request.errorCode == 1) {
			// This cast requires the marker passed to the constructor to be a CapMoveListAdapter.
			CapMoveListAdapter listAdapter = (CapMoveListAdapter) adapter;
			GameActivity.instance.hideLoading();
			MoveDetailView detailPage = new MoveDetailView(listAdapter.page);
			GameActivity.instance.windowManager.pushWindow(detailPage);
		} else {
			GameActivity.instance.hideLoading();
			BattleHud.getInstance().toast.show(request.errorMessage);
		}
	}
}
