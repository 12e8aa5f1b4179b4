/*
 * Click handler for a horn row's button. If the row's horn has a positive count, it hands the horn
 * to the owning dialog's callback as an ExpeditionWindow and closes the host. Otherwise it shows a
 * purchase alert through GameAlertManager.
 */
package app.ui.expedition;

import android.view.View;

import app.alert.GameAlertManager;
import app.ui.util.GameUiUtils;

/**
 * item的点击事件
 */
public class HornItemClickListener implements View.OnClickListener{
	public final ExpeditionHornDialog.HornItem holder;
	public HornItemClickListener(ExpeditionHornDialog.HornItem holder){
		this.holder = holder;
	}
	@Override
	public void onClick(View paramView) {
		GameUiUtils.playButtonSound((byte) 1);
		if(holder.item.count>0){
			 ((ExpeditionWindow) holder.owner.callback).setGatheringHorn(holder.item);
			 holder.owner.host.close();
		}else{
			// Created through holder.new so that the alert's purchase reply is delivered to this
			// same row holder.
			final ExpeditionHornDialog.HornItem.BuyItemAlert alert =
					holder.new BuyItemAlert(holder.owner.activity, holder.item);
			GameAlertManager.show(holder.owner.activity, alert);
		}
		
	}
	
}
