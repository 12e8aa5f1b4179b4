/*
 * Click handler that gives back all points pending on attribute 2. It adds them to the owning
 * OfficerPointPanel's unspent pool, shows the attribute's base value again, re-enables the add
 * buttons and refreshes the confirm state.
 */
package app.officer.points;

import android.view.View;

import app.ui.util.GameUiUtils;

/** 收回第2项属性已分配的点数 */
public class CollectItem2Listener implements View.OnClickListener {

    public final OfficerPointPanel owner;

    public CollectItem2Listener(OfficerPointPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GameUiUtils.playButtonSound((byte) 1);
        // The pending value must be added back before it is zeroed, or those points would be lost.
        owner.remainingPoints += owner.pendingValues[2];
        owner.pendingValues[2] = 0;
        owner.pointText.setText(Integer.toString(owner.remainingPoints));
        owner.knowledgeText.setText(Integer.toString(owner.baseValues[2]));
        OfficerPointPanel.setAddButtonsEnabled(owner, true);
        owner.knowledgeReduceAutoButton.setVisibility(View.INVISIBLE);
        owner.knowledgeMinButton.setEnabled(false);
        owner.updateConfirmState();
    }

}
