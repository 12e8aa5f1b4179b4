/*
 * Tab window with two DefenseSetPanel tabs, built with true and false, that checks for unsaved
 * changes before leaving. isLocked raises a DepartWarningDialog, and ConfirmClickListener, set as
 * the back listener, raises a ReturnWarningDialog. Both do so only while warningEnabled is true
 * and the selected tab reports changes.
 */
package app.ui.expedition;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;
import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;

public class ExpeditionMenuDialog extends TabWindow {

    public DefenseSetPanel outboundTab;

    public DefenseSetPanel returnTab;

    /**
     * 是否使用警告框
     */
    public boolean warningEnabled = true;

    /**
     * 构造函数
     * @param parent 上级窗口
     */
    public ExpeditionMenuDialog(AbstractWindow parent) {
        super(parent);

        setTitleRes(R.string.V24S09852);
        outboundTab = new DefenseSetPanel(true, this);
        returnTab = new DefenseSetPanel(false, this);

        addChild(outboundTab);
        addChild(returnTab);

        backListener = new ConfirmClickListener(this);
    }

    @Override
    public boolean isLocked() {
        // Once either warning's primary button clears warningEnabled, this returns false without
        // checking the tabs.
        if (!warningEnabled) {
            return false;
        }
        // 当前页签是否有改动
        boolean hasChanges = false;
        if (selectedIndex == 0) {
            hasChanges = outboundTab.hasChanges();
        } else if (selectedIndex == 1) {
            hasChanges = returnTab.hasChanges();
        }
        if (hasChanges) {
            AlertDialog2 msg = new DepartWarningDialog(this, activity, R.string.nv01s676);
            msg.setPrimaryButtonText(R.string.nv01s678);
            msg.setSecondaryButtonText(R.string.S09813);
            GameAlertManager.show(GameActivity.instance, msg);
            return true;
        }

        return false;
    }

    @Override
    public void onSuspend() {
        // Passes the suspend on to both tabs, including the one not shown.
        super.onSuspend();
        outboundTab.onSuspend();
        returnTab.onSuspend();
    }
}
