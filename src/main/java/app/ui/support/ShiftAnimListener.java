/*
 * Clears the owning KeyboardAvoider's animating flag when a shift animation ends, so that shift
 * requests waiting on that flag can proceed.
 */
package app.ui.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class ShiftAnimListener extends AnimatorListenerAdapter {
    public final KeyboardAvoider owner;
    public final int shiftAmount;

    public ShiftAnimListener(KeyboardAvoider owner, int shiftAmount) {
        this.owner = owner;
        this.shiftAmount = shiftAmount;
    }

    @Override
    public void onAnimationEnd(Animator a) {
        owner.animating = false;
    }
}
