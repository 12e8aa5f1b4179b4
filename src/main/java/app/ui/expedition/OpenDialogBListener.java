/*
 * Click handler that plays button sound 0 and opens an ExpeditionCarryDialog for the expedition
 * window through its activity's window manager.
 */
package app.ui.expedition;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 用于打开出征携带面板的监听类
 */
public class OpenDialogBListener implements View.OnClickListener{

	public final ExpeditionWindow panel;
	
	public OpenDialogBListener(ExpeditionWindow panel){
		this.panel = panel;
	}
	@Override
	public void onClick(View v) {
		
		GameUiUtils.playButtonSound((byte) 0);
		
		ExpeditionCarryDialog dialog = new ExpeditionCarryDialog(this.panel);
		this.panel.activity.windowManager.open(dialog);
		
	}

}
