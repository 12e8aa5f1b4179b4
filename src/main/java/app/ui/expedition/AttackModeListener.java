/*
 * Click handler for the attack expedition mode: plays button sound 1 and has ExpeditionWindow
 * reload officers for its panel.
 */
package app.ui.expedition;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 对于出征模式的攻击模式选择监听类
 */
public class AttackModeListener implements View.OnClickListener{

	public final ExpeditionWindow panel;

	public AttackModeListener(ExpeditionWindow panel){
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {

		GameUiUtils.playButtonSound((byte) 1);
		
		ExpeditionWindow.reloadOfficers(this.panel);

	}

}
