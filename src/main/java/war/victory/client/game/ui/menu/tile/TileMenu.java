package war.victory.client.game.ui.menu.tile;

import app.city.action.CityActionHandler;

/**
 * What a tap on a loaded world-map tile opens: the tile is fetched with 15002 and
 * CityActionHandler opens the window of its type. fireState and fireLevel carry a city tile's fire.
 */
public class TileMenu {
    public final int col;
    public final int row;
    public int fireState;
    public int fireLevel;

    public TileMenu(int col, int row) {
        this.col = col;
        this.row = row;
    }

    public void show() {
        new CityActionHandler(this.col, this.row).sendRequest();
    }
}
