/*
 * Calls applyOption(1, 20) on the page's treasure data and marks the page as changed and
 * confirmed. It then sends 12005 through the page, dismisses the popup and shows the loading
 * indicator.
 */
package app.treasure.ui;

import android.view.View;

import app.image.request.GameSession;

/**
 * 以选项20重新请求并关闭弹窗。
 */
public class ConfirmOption20Listener implements View.OnClickListener {

    public final TreasureBagPage owner;

    public ConfirmOption20Listener(final TreasureBagPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        owner.treasureData.applyOption(1, (byte)20);
        owner.hasChanged = true;
        owner.confirmed = true;
        GameSession.INSTANCE.sendIds(owner, 12005);
        owner.popupWindow.dismiss();
        owner.activity.showLoading();
    }
}
