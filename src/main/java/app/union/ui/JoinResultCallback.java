/*
 * Handles the reply to JoinConfirmListener's request in the same way as CancelJoinResultCallback
 * and differs only in the toast string: the response's joined flag goes to the panel and the item,
 * then the button's label and background follow it.
 */
package app.union.ui;

import com.belleria.war2victorylib.R;

import app.battle.hud.BattleHud;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.legacy.UnionEnrollResponse;

public class JoinResultCallback implements RequestCallback {
    public final JoinConfirmListener owner;

    public JoinResultCallback(JoinConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTaskComplete(RequestTask task) {
        UnionEnrollResponse response = (UnionEnrollResponse)task;
        // The panel flag is written first because the next two lines read it to choose the
        // button's label and background.
        this.owner.toggle.panel.joined = response.joined;
        this.owner.toggle.item.enrolled = response.joined;
        this.owner.toggle.panel.unionWarButton.setText(this.owner.toggle.panel.joined ? R.string.team_enroll_cancel : R.string.unionwar_war);
        this.owner.toggle.panel.unionWarButton.setBackgroundResource(this.owner.toggle.panel.joined ? R.drawable.button_union_unjoin : R.drawable.button_union_join);
        BattleHud.getInstance().toast.show(R.string.nv01s659);
    }
}
