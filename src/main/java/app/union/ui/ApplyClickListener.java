/*
 * Confirms a tap on the UnionApplyPage condition checkbox with a dialog that turns the condition
 * off when it is on, or on when it is off.
 */
package app.union.ui;

import android.view.View;

import app.alert.GameAlertManager;
import app.ui.util.GameUiUtils;
import com.belleria.war2victorylib.R;

/** 申请条件点击监听 */
public class ApplyClickListener implements View.OnClickListener {

    final UnionApplyPage page;

    public ApplyClickListener(UnionApplyPage page) {

        this.page = page;
    }

    @Override
    public void onClick(View v) {

        GameUiUtils.playButtonSound((byte) 0);
        if (page.conditionOn) {

            GameAlertManager.show(page.activity, new ConditionOffDialog(this, page.activity, R.string.nv01s199));
        } else {

            GameAlertManager.show(page.activity, new ConditionOnDialog(this, page.activity, R.string.nv01s200));
        }
        // Undoes the checkbox's own toggle; the checkbox changes only in the sendApplyCondition
        // callback once the 5042 reply arrives.
        page.conditionToggle.setChecked(page.conditionOn);
    }
}
