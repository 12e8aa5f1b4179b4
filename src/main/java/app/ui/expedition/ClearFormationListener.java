/*
 * Clears the current formation: unticks its checkbox, sets formationIndex back to 0, hides the
 * save, exit and clean buttons, and empties the officer and troop choices.
 */
package app.ui.expedition;

import android.view.View;

/**
 * 对于清空编组的监听类
 */
public class ClearFormationListener implements View.OnClickListener{

	public final ExpeditionWindow panel;

	public ClearFormationListener(ExpeditionWindow panel){
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {

		// Needs formationIndex between 1 and 4, which maps to checkbox slots 0 to 3.
		this.panel.formationCheckBoxes[this.panel.formationIndex-1].setChecked(false);
		
		this.panel.formationIndex = 0;
		this.panel.saveFormationButton.setVisibility(View.GONE);
		this.panel.exitFormationButton.setVisibility(View.GONE);
		
		this.panel.clearOfficer(); /* 清空上阵武将 */
		this.panel.resetArmies();  /* 重置兵种数量 */
		
		this.panel.cleanButton.setVisibility(View.GONE);
		
	}

}
