/*
 * Confirm-button handler for an AlertDialogView. After checking that the dialog reference is not
 * null, it asks a BattleStartHandler2 built with 1 to request battle data.
 */
package app.ui.dialog2;

import app.alert.AlertClickListener;
import app.battle.handler.BattleStartHandler2;

import java.util.Objects;

/**
 * 描述:速完
 */
public class SpeedUpClickListener implements AlertClickListener {
    public final AlertDialogView dialog;

    public SpeedUpClickListener(AlertDialogView dialogView) {
        dialog = dialogView;
    }

    @Override
    public void onClick() {
        Objects.requireNonNull(dialog);
        new BattleStartHandler2(1).requestBattleData();
    }
}
