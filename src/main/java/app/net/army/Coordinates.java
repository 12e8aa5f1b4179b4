package app.net.army;

/**
 * A world-map tile picked for an action (the 15002 target): its coordinates, the bit mask of the
 * actions it allows (flags) and the target on it.
 */
public class Coordinates {
    public int tileX;
    public int tileY;
    public int flags;
    public long targetId;

    public Coordinates() {
        super();
    }
}
