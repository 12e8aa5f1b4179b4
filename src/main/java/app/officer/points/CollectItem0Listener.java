/*
 * Click handler that gives back all points pending on attribute 0. It adds them to the owning
 * OfficerPointPanel's unspent pool, shows the attribute's base value again, re-enables the add
 * buttons and refreshes the confirm state.
 */
package app.officer.points;

import android.view.View;

import app.ui.util.GameUiUtils;

/** 收回第0项属性已分配的点数 */
public class CollectItem0Listener implements View.OnClickListener {

    public final OfficerPointPanel owner;

    public CollectItem0Listener(OfficerPointPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);
        // The pending value must be added back before it is zeroed, or those points would be lost.
        owner.remainingPoints += owner.pendingValues[0];
        owner.pendingValues[0] = 0;
        owner.pointText.setText(Integer.toString(owner.remainingPoints));
        owner.logisticsText.setText(Integer.toString(owner.baseValues[0]));
        OfficerPointPanel.setAddButtonsEnabled(owner, true);
        owner.logisticsReduceAutoButton.setVisibility(View.INVISIBLE);
        owner.logisticsMinButton.setEnabled(false);
        owner.updateConfirmState();
    }

}
