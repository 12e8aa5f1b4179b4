/*
 * Click handler that plays button sound 0 and removes the chosen officer through clearOfficer,
 * leaving troop amounts and the formation as they are.
 */
package app.ui.expedition;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 对于清空武将的监听类
 */
public class ClearSelectionListener implements View.OnClickListener{

	public final ExpeditionWindow panel;

	public ClearSelectionListener(ExpeditionWindow panel){
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {

		GameUiUtils.playButtonSound((byte) 0);
		
		this.panel.clearOfficer();
	}

}
