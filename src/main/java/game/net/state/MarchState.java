/*
 * Plain holder read by TroopSummaryHandler for its 2008 request and reply window.
 */
package game.net.state;

import app.ui.window.AbstractWindow;

public class MarchState {
    public int            count;
    public int            id;
    public long           time;
    public AbstractWindow unit;
}
