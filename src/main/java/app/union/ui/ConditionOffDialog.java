/*
 * Confirmation dialog whose primary button sends apply condition 0 through the page held by the
 * listener, turning the condition off.
 */
package app.union.ui;

import android.content.Context;

import app.ui.dialog.AlertDialog2;

public class ConditionOffDialog extends AlertDialog2 {

    final ApplyClickListener listener;

    public ConditionOffDialog(ApplyClickListener listener, Context context, int resId) {

        super(context);
        this.listener = listener;
        messageText.setText(resId);
    }

    @Override
    public void onPrimaryClick() {

        this.listener.page.sendApplyCondition((byte) 0);
    }
}
