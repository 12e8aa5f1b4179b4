package app.common.ui.util;

/**
 * Row styles of ListItemAdapter lists: 1 light even rows, 2 not clickable, 3 alternating normal
 * and dark rows; any other value is the plain selector.
 */
public class ListStyleUtils {

    /**
     * The row style of a list style. A list's style is its row style.
     */
    public static int getRowStyle(int style) {
        return style;
    }
}
