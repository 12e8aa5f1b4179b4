package app.support.ui.util;

/**
 * Chat refresh modes: 1 loads older messages, which go in front (index 0); 2 appends newer ones
 * (index 1).
 */
public class RefreshModes {
    public static int toIndex(int refreshMode) {
        return refreshMode == 1 ? 0 : 1;
    }
}
