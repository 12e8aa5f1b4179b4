/*
 * Adapter that forwards an alert button click to onOk of the AlertWindow it was built with.
 */
package app.ui.window.popup;

import app.alert.AlertClickListener;

public class AlertButtonClickListener implements AlertClickListener {

    public final AlertWindow alert;

    public AlertButtonClickListener(AlertWindow alert) {
        this.alert = alert;
    }

    @Override
    public void onClick() {
        alert.onOk();
    }
}
