/*
 * Dismisses the account popup of AccountLoginDialog when a touch lands outside it.
 */
package app.login.dialog;

import android.view.MotionEvent;
import android.view.View;

public class PopupTouchListener implements View.OnTouchListener {
    public final AccountLoginDialog dialog;

    public PopupTouchListener(AccountLoginDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dialog.accountPopup.dismiss();
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}
