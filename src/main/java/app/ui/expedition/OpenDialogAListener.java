/*
 * Click handler that plays button sound 0 and opens a DelegationCountPanel for the expedition
 * window through its activity's window manager.
 */
package app.ui.expedition;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 对于打开出征次数窗口的监听类
 */
public class OpenDialogAListener implements View.OnClickListener{

	public final ExpeditionWindow panel;

	public OpenDialogAListener(ExpeditionWindow panel){
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {

		GameUiUtils.playButtonSound((byte) 0);
		
		DelegationCountPanel countPanel = new DelegationCountPanel(this.panel);
		this.panel.activity.windowManager.open(countPanel);
		
	}

}
