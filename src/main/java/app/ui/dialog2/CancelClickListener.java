/*
 * Cancel-button handler for an AlertDialogView; its click checks that the dialog reference is not
 * null and does nothing else.
 */
package app.ui.dialog2;

import app.alert.AlertClickListener;

import java.util.Objects;

/**
 * 描述:取消按钮监听器
 */
public class CancelClickListener implements AlertClickListener {

    public final AlertDialogView dialog;

    public CancelClickListener(AlertDialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick() {
        Objects.requireNonNull(dialog);
    }

}
