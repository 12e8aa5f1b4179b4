/*
 * Closes the page's popup when a touch lands outside it. Returning false leaves the event
 * unconsumed, so the touch still reaches any other handling.
 */
package app.treasure.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸弹窗外部时关闭弹窗。
 */
public class DismissOnTouchListener implements View.OnTouchListener {

    public final TreasureBagPage owner;

    public DismissOnTouchListener(final TreasureBagPage owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            owner.popupWindow.dismiss();
        }
        return false;
    }
}
