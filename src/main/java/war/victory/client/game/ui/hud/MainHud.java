package war.victory.client.game.ui.hud;

/**
 * World-map HUD state. MapView reports the focused tile to its mini map on every tick while the
 * view moves.
 */
public class MainHud {
    public static MainHud instance;

    public final MiniMap miniMap = new MiniMap();

    public static MainHud getInstance() {
        if (instance == null) {
            instance = new MainHud();
        }
        return instance;
    }

    /**
     * Position of the world-map view: the tile in the middle, the focused tile and the map size.
     */
    public static class MiniMap {
        public int tileX;
        public int tileY;
        public int focusX;
        public int focusY;
        public int rows;
        public int cols;

        public void update(int tileX, int tileY, int focusX, int focusY, int rows, int cols) {
            this.tileX = tileX;
            this.tileY = tileY;
            this.focusX = focusX;
            this.focusY = focusY;
            this.rows = rows;
            this.cols = cols;
        }
    }
}
