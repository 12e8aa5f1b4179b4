package app.game.client.view.window.dialog;

import android.content.Context;

import app.alert.GameAlertManager;
import app.ui.dialog.AlertDialog2;

/**
 * An alert that asks for a value: the subclass sets contentView with its input, the confirm
 * button runs onConfirm, and tipText, when set, is shown as the alert's title.
 */
public abstract class InputDialog extends AlertDialog2 {

    public String tipText;

    public InputDialog(Context context) {
        super(context);
    }

    public abstract void onConfirm();

    @Override
    public void onPrimaryClick() {
        onConfirm();
    }

    @Override
    public void onShow() {
        if (tipText != null) {
            GameAlertManager.instance.titleView.setText(tipText);
        }
    }
}
