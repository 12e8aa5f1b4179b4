/*
 * Click handler for the standby expedition mode: plays button sound 0 and has ExpeditionWindow
 * reload officers for its panel.
 */
package app.ui.expedition;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 对于出征模式的待命模式选择监听类
 */
public class StandbyModeListener implements View.OnClickListener{

	public final ExpeditionWindow panel;

	public StandbyModeListener(ExpeditionWindow panel){
		this.panel = panel;
	}
	@Override
	public void onClick(View v) {

		GameUiUtils.playButtonSound((byte) 0);
		
		ExpeditionWindow.reloadOfficers(this.panel);
	}

}
