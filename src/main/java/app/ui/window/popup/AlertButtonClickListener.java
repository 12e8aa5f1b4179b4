package app.ui.window.popup;

import app.game.client.ui.window.panel.ClickHandler;

/**
 * Handler that forwards a click to the alert's OK hook.
 */
public class AlertButtonClickListener implements ClickHandler {

    public final AlertWindow alert;

    public AlertButtonClickListener(AlertWindow alert) {
        this.alert = alert;
    }

    @Override
    public void onClick() {
        alert.onOk();
    }
}
