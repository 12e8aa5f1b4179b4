/*
 * Slides a target view up by animating translationY so an input field, given as fractions of
 * screen height, stays above the on-screen keyboard, and later slides it back. The constructor
 * registers a KeyboardLayoutListener on the decor view that holds this object. requestShift either
 * shifts now or keeps the bounds in pendingBounds when shifting is disabled. The animating flag
 * serializes moves: it is set before each animation and cleared when that animation ends.
 */
package app.ui.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

public class KeyboardAvoider {
    public final Activity activity;
    public View targetView;
    public int savedUiVisibility = 0;
    public boolean shiftEnabled = false;
    public int shiftOffset = 0;
    public ShiftBounds pendingBounds = null;
    public float shiftRatio = 0.02f;
    public boolean animating = false;

    public KeyboardAvoider(Activity activity, View targetView) {
        this.activity = activity;
        this.targetView = targetView;
        final View root = activity.getWindow().getDecorView();
        // Captured once here, and put back by every resetState.
        savedUiVisibility = root.getSystemUiVisibility();
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new KeyboardLayoutListener(this, root));
    }

    /**
     * Example: with screenH 2000, shiftOffset 800 and ratio 0.02, the margin is 16 and the visible
     * height is 1184. A field at 0.6–0.65 spans 1200–1300 px and is 100 px tall, so the view moves
     * up 1300−1184 = 116 px. A field taller than the visible area is instead moved so that its top
     * reaches the screen top.
     */
    public final void shiftViewAbove(ShiftBounds jsBounds) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float screenH = dm.heightPixels;
        int keyboardH = shiftOffset;
        float margin = keyboardH * shiftRatio;
        float bottomPx = jsBounds.bottom * screenH;
        float topPx = jsBounds.top * screenH;
        float fieldHeightPx = bottomPx - topPx;
        float visibleHeight = screenH - keyboardH - margin;
        float desiredShift;
        if (topPx + fieldHeightPx > visibleHeight) {
            if (fieldHeightPx >= visibleHeight) {
                desiredShift = topPx;
            } else {
                desiredShift = bottomPx - visibleHeight;
            }
        } else {
            desiredShift = 0;
        }
        // The cast truncates the shift toward zero.
        int finalShift = (int) desiredShift;
        // requestShift has already set animating, so it must be cleared here or later requests
        // would keep waiting.
        if (targetView == null) {
            animating = false;
            return;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "translationY",
                targetView.getTranslationY(), 0.0f - finalShift);
        anim.setDuration(200);
        anim.setInterpolator(new android.view.animation.DecelerateInterpolator());
        anim.addListener(new ShiftAnimListener(this, finalShift));
        anim.start();
    }

    public void requestShift(ShiftBounds bounds, float ratio) {
        if (shiftEnabled && targetView != null) {
            // While an animation runs, the request is retried on the main looper every 100 ms with
            // the same bounds and ratio.
            if (animating) {
                new Handler(Looper.getMainLooper()).postDelayed(
                        () -> requestShift(bounds, ratio), 100);
                return;
            }
            animating = true;
            shiftRatio = ratio;
            shiftViewAbove(bounds);
        } else {
            // When shifting is off, only the latest bounds and ratio are kept; any earlier pending
            // bounds are overwritten.
            pendingBounds = bounds;
            shiftRatio = ratio;
        }
    }

    public final void restorePosition() {
        // Set first so that shift requests wait until the view is back in place.
        animating = true;
        if (targetView != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "translationY",
                    targetView.getTranslationY(), 0);
            anim.setDuration(200);
            anim.setInterpolator(new android.view.animation.DecelerateInterpolator());
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    animating = false;
                    resetState();
                }
            });
            anim.start();
        } else {
            animating = false;
            resetState();
        }
    }

    /**
     * Also resets the offset and ratio to their defaults.
     */
    public final void resetState() {
        shiftOffset = 0;
        shiftRatio = 0.02f;
        activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
    }
}
