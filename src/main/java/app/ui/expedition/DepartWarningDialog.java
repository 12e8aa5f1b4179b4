/*
 * Confirmation alert raised by ExpeditionMenuDialog.isLocked when the selected tab has changes.
 */
package app.ui.expedition;

import android.content.Context;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

public class DepartWarningDialog extends AlertDialog2 {

    /**
     * 父窗口快捷键
     */
    public final ExpeditionMenuDialog menu;

    /**
     * 构造函数
     * @param menu 父窗口快捷键
     * @param context Android上下文
     * @param messageRes 提示信息
     */
    public DepartWarningDialog(ExpeditionMenuDialog menu, Context context, int messageRes) {
        super(context);

        this.menu = menu;
        messageView.setText(messageRes);
    }

    @Override
    public void onPrimaryClick() {
        // Turning warnings off makes the menu's isLocked and back handler skip the change check
        // from now on.
        menu.warningEnabled = false;
        activity.windowManager.close();
    }

    @Override
    public void onSecondaryClick() {
        GameAlertManager.hide();
    }
}
