/*
 * Handles ticking or unticking the fourth of four formation checkboxes in ExpeditionWindow. A busy
 * formation is refused with a toast and its box is forced off. Ticking the box makes this
 * formation current (index 4), loads its officer and troops, and shows the save and exit buttons.
 * Unticking clears the window only if this formation is still current.
 */
package app.ui.expedition;

import android.view.View;
import android.widget.CompoundButton;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;

/**
 * 第四个军团选择监听类
 */
public class Formation4Listener implements CompoundButton.OnCheckedChangeListener{

	public final ExpeditionWindow panel;
	
	public Formation4Listener(ExpeditionWindow panel){
		this.panel = panel;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		/** 检测此军团是否在出征中 */
		if(panel.busyIcons[3].getVisibility() == View.VISIBLE){
			BattleHud.getInstance().toast.show(R.string.nv01s981);
			buttonView.setChecked(false);
			return ;
		}
		if(isChecked){
			panel.formationIndex = 4;
			/** 取消其他行军团的选择状态 */
			for(int i=0;i<4;i++){
				if(i != 3){
					panel.formationCheckBoxes[i].setChecked(false);
				}
			}
			panel.loadFormationOfficer();
			panel.loadFormationArmies();
			
			panel.saveFormationButton.setVisibility(View.VISIBLE);
			panel.exitFormationButton.setVisibility(View.VISIBLE);
			
			panel.cleanButton.setVisibility(panel.hasOfficer ? View.VISIBLE: View.GONE);
			
		}else{
			if(panel.formationIndex == 4){
				panel.formationIndex = 0; /* 默认为0 */
				panel.saveFormationButton.setVisibility(View.GONE);
				panel.exitFormationButton.setVisibility(View.GONE);
				
				panel.clearOfficer();
				panel.resetArmies();
				panel.cleanButton.setVisibility(View.GONE);
			}
			
		}
		
	}

}
