/*
 * On click, creates an ItemInfoDialog with the bag page's activity and 0, stores the
 * TreasureBagPage in the dialog's page field, and shows the dialog through GameAlertManager; no
 * button sound is played.
 */
package app.treasure.ui;

import android.view.View;

import app.alert.GameAlertManager;
import app.core.client.ui.screen.army.officer.ItemInfoDialog;

/**
 * 按钮事件，启动详情逻辑，并打开其他窗口
 */
public class OpenStatsListener implements View.OnClickListener {
    public final TreasureBagPage owner;

    public OpenStatsListener(TreasureBagPage parent) {
        this.owner = parent;
    }

    @Override
    public void onClick(View v) {
        ItemInfoDialog itemInfoDialog = new ItemInfoDialog(this.owner.activity, 0);
        itemInfoDialog.page = this.owner;
        GameAlertManager.show(this.owner.activity, itemInfoDialog);
    }
}
