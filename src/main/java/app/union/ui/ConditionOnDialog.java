/*
 * Confirmation dialog whose primary button sends apply condition 1 through the page held by the
 * listener, turning the condition on.
 */
package app.union.ui;

import android.content.Context;

import app.ui.dialog.AlertDialog2;

public class ConditionOnDialog extends AlertDialog2 {

    final ApplyClickListener listener;

    public ConditionOnDialog(ApplyClickListener listener, Context context, int resId) {

        super(context);
        this.listener = listener;
        messageText.setText(resId);
    }

    @Override
    public void onPrimaryClick() {

        this.listener.page.sendApplyCondition((byte) 1);
    }
}
