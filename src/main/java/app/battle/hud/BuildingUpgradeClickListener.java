/*
 * On tap, plays button sound 0 and checks the report's status: only status 1 shows loading and
 * sends request 5001 with the HUD as callback, while any other status shows a string resource as a
 * toast and sends nothing.
 */
package app.battle.hud;

import android.view.View;

import app.image.request.GameSession;
import app.net.legacy.TorvaNorInfo;
import app.ui.util.GameUiUtils;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

public class BuildingUpgradeClickListener
		implements
			View.OnClickListener {

	public final TorvaNorInfo info;
	public final BattleHud hud;

	public BuildingUpgradeClickListener(BattleHud battleHeadsUpDisplay, TorvaNorInfo trackerReportInfo) {
		hud = battleHeadsUpDisplay;
		info = trackerReportInfo;
	}

	public void onClick(View view) {
		GameUiUtils.playButtonSound((byte) 0);

		if (info.status == 1) {
			(GameActivity.instance).showLoading();
			GameSession.INSTANCE.sendIds(hud, 5001);
		} else {
			hud.toast.show(R.string.nv01s731);
		}

	}
}
