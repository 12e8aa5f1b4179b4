/*
 * Handles the expedition menu's back action. It leaves at once when warnings are off or the
 * selected tab has no changes; otherwise it asks for confirmation through a ReturnWarningDialog.
 */
package app.ui.expedition;

import android.view.View;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

public class ConfirmClickListener implements View.OnClickListener {

    /**
     * 宿主窗口
     */
    public final ExpeditionMenuDialog menu;

    /**
     * 构造函数
     * @param menu 宿主窗口
     */
    public ConfirmClickListener(ExpeditionMenuDialog menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View view) {
        if (!menu.warningEnabled) {
            menu.activity.windowManager.back();
            return;
        } else {
            // Clears any alert already showing before a new one may be shown below.
            GameAlertManager.hide();
        }
        // 当前页签是否有改动
        boolean hasChanges = false;
        // Only tabs 0 and 1 are checked; any other index counts as unchanged, so the menu goes
        // back without asking.
        if (menu.selectedIndex == 0) {
            hasChanges = menu.outboundTab.hasChanges();
        } else if (menu.selectedIndex == 1) {
            hasChanges = menu.returnTab.hasChanges();
        }
        if (hasChanges) {
            AlertDialog2 msg = new ReturnWarningDialog(this, menu.activity, R.string.nv01s676);
            msg.setPrimaryButtonText(R.string.nv01s678);
            msg.setSecondaryButtonText(R.string.S09813);
            GameAlertManager.show(GameActivity.instance, msg);
        } else {
            menu.activity.windowManager.back();
        }
    }
}
