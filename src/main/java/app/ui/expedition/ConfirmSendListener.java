/*
 * Confirms an expedition by copying the window's choices into a request and sending it through
 * GameSession, with the window passed as the request's receiver. Type 6 fills formationState and
 * sends protocol 19012. Every other type fills formationData, maps the window's expeditionType to
 * the request's own code and sends 19003. Both paths show the loading indicator first, store -1
 * when no officer or horn is chosen, and write each selected troop id with its seek bar amount.
 */
package app.ui.expedition;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;

import app.image.request.GameSession;
import app.game.client.image.request.command.Packet19003;
import app.game.client.image.request.command.Packet19012;
import app.ui.util.GameUiUtils;

/**
 * 确认出征的监听类
 */
public class ConfirmSendListener implements View.OnClickListener{
	
	public final ExpeditionWindow panel;
	
	public ConfirmSendListener(ExpeditionWindow panel){
		this.panel = panel;
	}
	
	@Override
	public void onClick(View v) {
		
		GameUiUtils.playButtonSound((byte) 0);
		
		if(this.panel.expeditionType == 6){
			GameActivity.instance.showLoading();
			
			if (this.panel.expeditionType == 6) {
				if (!this.panel.hasOfficer) { /* 未出征武将 */
					this.panel.formationState.officerId = -1;
				}

				/** 以下为兵种处理为固定格式 */
				int selectCount = this.panel.selectedArmyIds.size();
				this.panel.formationState.armyCount = (byte) selectCount;
				this.panel.formationState.armyIds = new byte[selectCount];
				this.panel.formationState.armyAmounts = new int[selectCount];

				for (int i = 0; i < selectCount; i++) {
					int armyId = this.panel.selectedArmyIds.get(i);
					ExpeditionWindow.ArmyItem item = this.panel.armyItems.get(armyId);
					this.panel.formationState.armyIds[i] = (byte)armyId;
					this.panel.formationState.armyAmounts[i] = item.seekBar.getProgress();
				}
				
				/** 号角ID */
				if (this.panel.selectedHorn == null) {
					// A null selectedHorn overrides any leftover selectedHornId with -1, so no
					// horn is sent.
					this.panel.selectedHornId = -1;
				}
				this.panel.formationState.hornId = this.panel.selectedHornId;
				
				this.panel.formationState.targetId = this.panel.expeditionData.id;
				
			}
			
			Packet19012 t = (Packet19012) GameSession.INSTANCE.obtainRequest(19012);
			this.panel.formationState.sendFlag = 0;
			t.formationState = this.panel.formationState;
			GameSession.INSTANCE.sendRequest(false, this.panel, 19012);
			
		}else{
			GameActivity.instance.showLoading();
		
			byte expeditionType = this.panel.expeditionType;
			if (expeditionType == 1
					|| expeditionType == 4
					|| expeditionType == 5) {
				if (!this.panel.hasOfficer) { /* 未出征武将 */
					this.panel.formationData.officerId = -1;
				}

				// Mapping from window type to request type: 1 to 3, 4 to 4, 5 to 2, 2 to 0 and 3
				// to 1. Only types 1, 4 and 5 set the officer id to -1 when no officer is chosen.
				// Types 2 and 3 keep whatever officer id formationData already holds.
				switch (expeditionType) {
				case 1:
					this.panel.formationData.expeditionType = 3;
					break;
				case 4:
					this.panel.formationData.expeditionType = 4;
					break;
				case 5:
					this.panel.formationData.expeditionType = 2;
					break;
				}
			} else if (expeditionType == 2) {
				this.panel.formationData.expeditionType = 0;
			} else if (expeditionType == 3) {
				this.panel.formationData.expeditionType = 1;
			}
			
			/** 以下为兵种处理为固定格式 */
			int selectCount = this.panel.selectedArmyIds.size();
			
			this.panel.formationData.armyCount = (byte) selectCount;
			this.panel.formationData.armyIds = new byte[selectCount];
			this.panel.formationData.armyAmounts = new int[selectCount];

			for (int i = 0; i < selectCount; i++) {
				int armyId = this.panel.selectedArmyIds.get(i);
				ExpeditionWindow.ArmyItem item = this.panel.armyItems.get(armyId);
				this.panel.formationData.armyIds[i] = (byte)armyId;
				this.panel.formationData.armyAmounts[i] = item.seekBar.getProgress();
			}
			
			// The six formation usage flags and expeditionTimes come straight from window fields
			// and are sent only on this path, not for type 6.
			this.panel.formationData.formationUsed1 = this.panel.formationUsed1;
			this.panel.formationData.formationUsed2 = this.panel.formationUsed2;
			this.panel.formationData.formationUsed3 = this.panel.formationUsed3;
			this.panel.formationData.formationUsed4 = this.panel.formationUsed4;
			this.panel.formationData.formationUsed5 = this.panel.formationUsed5;
			this.panel.formationData.expeditionTimes = this.panel.expeditionTimes;
			
			this.panel.formationData.formationUsed6 = this.panel.formationUsed6;
			
			/** 号角ID */
			if (this.panel.selectedHorn == null) {
				this.panel.selectedHornId = -1;
			}
			this.panel.formationData.hornId = this.panel.selectedHornId;
			
			Packet19003 t = (Packet19003) GameSession.INSTANCE.obtainRequest(19003);
			this.panel.formationData.sendFlag =  0;
			t.formationData = this.panel.formationData;
			GameSession.INSTANCE.sendRequest(false, this.panel, 19003);
			
		}
		
	}
}
