/*
 * Confirmation alert shown when leaving with unsaved changes: it displays the given message, its
 * primary button closes the top window, and its secondary button only hides the alert.
 */
package app.prilatec;

import android.content.Context;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

/**
 * 未保存更改警告对话框
 */
public class UnsavedChangesDialog extends AlertDialog2 {

    public UnsavedChangesDialog(UnsavedChangesListener listener, Context context, int messageRes) {
        super(context);

        messageView.setText(messageRes);
    }

    /**
     * 继续操作
     */
    @Override
    public void onPrimaryClick() {
        activity.windowManager.closeTop();
    }

    /**
     * 取消操作
     */
    @Override
    public void onSecondaryClick() {
        GameAlertManager.hide();
    }
}
