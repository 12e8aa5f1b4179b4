/*
 * Closes the talent popup when a touch lands outside it, and returns false so the event still goes
 * on to the popup's normal handling.
 */
package app.officer.points;

import android.view.MotionEvent;
import android.view.View;

public class PopupTouchListener implements View.OnTouchListener {

    public final OfficerPointPanel panel;

    public PopupTouchListener(OfficerPointPanel officerPointPanel) {
        this.panel = officerPointPanel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            panel.talentPopup.dismiss();
        }
        return false;
    }
}
