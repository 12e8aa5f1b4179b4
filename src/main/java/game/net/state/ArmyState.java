/*
 * Plain holder whose window MarchArrivalHandler passes to CityFormListWindow.
 */
package game.net.state;

import app.ui.window.AbstractWindow;

public class ArmyState {
    public long           expireTime;
    public int            id;
    public AbstractWindow unit;
}
