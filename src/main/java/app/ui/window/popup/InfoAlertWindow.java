/*
 * AlertWindow built from a message string, adding no behaviour of its own.
 */
package app.ui.window.popup;

import android.content.Context;

public class InfoAlertWindow extends AlertWindow {

    public InfoAlertWindow(Context context, String message) {
        super(context, message);
    }
}
