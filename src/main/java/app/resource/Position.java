package app.resource;

/**
 * A slot of a building: its map position and the slot index, sent with 3001 and 3004.
 */
public class Position {
    public int x;
    public int y;
    public int index;

    public Position(int x, int y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
