/*
 * Run to show the HUD tip: the tip layout is made visible only while the current scene's type is 0
 * or 1, but tipVisibility is recorded as VISIBLE in every scene.
 */
package app.battle.hud;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

public class BuildingVisibilityRunnable implements Runnable {
	
	public final BattleHud hud;
	
	public BuildingVisibilityRunnable(BattleHud battleHeadsUpDisplay) {
		hud = battleHeadsUpDisplay;
	}
	
	@Override
	public void run() {
		if (GameActivity.instance.getCurrentScene().getType() == 0  || GameActivity.instance.getCurrentScene().getType() == 1) {
			hud.tipLayout.setVisibility(View.VISIBLE);
		}
		hud.tipVisibility = View.VISIBLE;
	}
}
