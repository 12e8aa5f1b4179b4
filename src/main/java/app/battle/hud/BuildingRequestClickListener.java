/*
 * Sends request 21008 on tap and acts on the reply in an inline callback: error code 1 opens a PvE
 * challenge page through the window manager, and any other code shows the reply's message and
 * hides the HUD's rank layout.
 */
package app.battle.hud;

import android.view.View;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.pve.challenge.PveChallengePage;
import app.protocol.cell.TrackerState;
import app.ui.util.GameUiUtils;

import com.belleria.war2victory.activity.GameActivity;

public class BuildingRequestClickListener implements View.OnClickListener {
	
	public final BattleHud hud;

	public BuildingRequestClickListener(BattleHud battleHeadsUpDisplay) {
		hud = battleHeadsUpDisplay;
	}

	public void onClick (View view) {
		GameUiUtils.playButtonSound((byte) 0);
		GameSession.INSTANCE.sendIdsWithFlag(false, new RequestCallback() {
			@Override
			public void onTaskComplete(RequestTask loadTask) {
				// The reply is cast to TrackerState, so the task delivered for 21008 must be of
				// that type or the cast throws.
				RequestTask player = (TrackerState) loadTask;

				if (player.errorCode == 1) {
					GameActivity activity = GameActivity.instance;
					activity.windowManager
							.openWindow(new PveChallengePage(activity));
				} else {
					hud.toast.show(player.errorMessage);
					// 8 is the value of View.GONE, so the stored rank visibility matches the
					// layout hidden on the next line.
					hud.rankVisibility = 8;
					hud.rankLayout.setVisibility(View.GONE);
				}

			}
		}, 21008);
	}
}
