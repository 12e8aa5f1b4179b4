/*
 * Plays the button sound and opens an ItemUseDialog for the panel's current item through the game
 * alert manager, handing it the activity and the panel itself.
 */
package app.treasure.ui;

import android.view.View;

import app.alert.GameAlertManager;
import app.ui.util.GameUiUtils;

/**
 * 打开物品使用对话框的点击监听器。
 */
public class OpenItemOptionListener implements View.OnClickListener {
    
    public final TreasureItemPanel host;

    public OpenItemOptionListener(final TreasureItemPanel panel) {
        host = panel;
    }

    @Override
    public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        GameAlertManager.show(host.activity, new ItemUseDialog(
                host.activity, host, host.item));
    }
}
