/*
 * Values that TroopStateHandler sends in its 2009 request, plus the window it reopens.
 */
package game.net.state;

import app.ui.window.AbstractWindow;

public class TaskState {
    public int            count;
    public byte           kind;
    public long           value;
    public AbstractWindow unit;
}
