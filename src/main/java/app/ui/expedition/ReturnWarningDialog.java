/*
 * Confirmation alert raised by ConfirmClickListener when the back action finds changes on the
 * selected tab.
 */
package app.ui.expedition;

import android.content.Context;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

public class ReturnWarningDialog extends AlertDialog2 {

    /**
     * 父菜单快捷键
     */
    public final ConfirmClickListener listener;

    /**
     * 构造函数
     * @param listener 父菜单快捷键
     * @param context Android上下文
     * @param messageRes 提示信息
     */
    public ReturnWarningDialog(ConfirmClickListener listener, Context context, int messageRes) {
        super(context);

        this.listener = listener;
        messageView.setText(messageRes);
    }

    @Override
    public void onPrimaryClick() {
        // Disables the menu's warnings, reaching the menu through the listener, then goes back
        // rather than closing as DepartWarningDialog does.
        listener.menu.warningEnabled = false;
        activity.windowManager.back();
    }

    @Override
    public void onSecondaryClick() {
        GameAlertManager.hide();
    }
}
