/*
 * Plays the button sound, then builds a DecomposeView from the panel and its current item and
 * shows it through the activity's window manager.
 */
package app.treasure.ui;

import android.view.View;

import app.ui.util.GameUiUtils;

/**
 * 打开当前物品分解界面的点击监听器。
 */
public class OpenSubDialogListener implements View.OnClickListener {

    public final TreasureItemPanel host;

    public OpenSubDialogListener(final TreasureItemPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(final View v) {
        GameUiUtils.playButtonSound((byte) 0);
        final DecomposeView view = new DecomposeView(host, host.item);
        host.activity.windowManager.show(view);
    }
}
