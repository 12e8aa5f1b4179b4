/*
 * Values that SyncStateHandler copies into its 2007 request, plus the window it reopens.
 */
package game.net.state;

import app.ui.window.AbstractWindow;

public class ScheduleState {
    public byte           kind;
    public byte           flag;
    public long           startTime;
    public int            slot;
    public AbstractWindow unit;
}
