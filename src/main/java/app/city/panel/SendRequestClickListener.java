/*
 * On click, shows loading and sends request 8007 with the shared buff list entity set to list type
 * 4. On success it opens a population raise panel in the owner's host; otherwise it shows the
 * server's error text in a toast.
 */
package app.city.panel;

import android.view.View;
import android.view.View.OnClickListener;

import com.belleria.war2victory.activity.GameActivity;

import app.battle.hud.BattleHud;
import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.game.client.image.request.buff.BuffList;
import app.ui.util.GameUiUtils;

public class SendRequestClickListener implements OnClickListener {

	public final ResourceInfoPanel owner;
	
	public SendRequestClickListener(ResourceInfoPanel panel) {
		owner = panel;
	}
	
    @Override
    public void onClick(View v) {
		GameUiUtils.playButtonSound((byte)0);
		GameActivity.instance.showLoading();
		GameSession session = GameSession.INSTANCE;
		BuffList buffList = (BuffList) session.getEntity(8007);
		buffList.listType = 4;
		session.sendRequest(false, new RequestCallback() {
			@Override
			public void onTaskComplete(RequestTask task) {
				// Only completions for 8007 hide the loading indicator, and errorCode 1 counts as
				// success.
				if (task.protocolId == 8007) {
					GameActivity.instance.hideLoading();
					if (task.errorCode == 1) {
						PopulationRaisePanel raise = new PopulationRaisePanel(owner);
						owner.host.openWindow(raise);
					} else {
						BattleHud.getInstance().toast.showText(task.errorMessage);
					}
				}
			}
		}, buffList);
	}
}
