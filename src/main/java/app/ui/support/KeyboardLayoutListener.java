package app.ui.support;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the decor view's visible frame. When the soft keyboard comes up, its height becomes
 * the owner's shiftOffset, shifting is enabled and a shift stored before that is made; when the
 * keyboard goes, shifting stops and the view slides back.
 */
public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final KeyboardAvoider owner;
    public final View root;

    public KeyboardLayoutListener(KeyboardAvoider owner, View root) {
        this.owner = owner;
        this.root = root;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int rootHeight = root.getRootView().getHeight();
        int keyboardHeight = rootHeight - visible.bottom;
        // Less than a sixth of the screen is a navigation bar, not a keyboard.
        boolean keyboardShown = keyboardHeight > rootHeight / 6;
        if (keyboardShown) {
            owner.shiftOffset = keyboardHeight;
            if (!owner.shiftEnabled) {
                owner.shiftEnabled = true;
                if (owner.pendingBounds != null) {
                    ShiftBounds bounds = owner.pendingBounds;
                    owner.pendingBounds = null;
                    owner.requestShift(bounds, owner.shiftRatio);
                }
            }
        } else if (owner.shiftEnabled) {
            owner.shiftEnabled = false;
            owner.restorePosition();
        }
    }
}
