package game.core.client.app.model.storage;

/**
 * The storehouse shares (0 to 100) of the four resources, kept by ReinforceResultHandler while
 * request 2015 is on its way.
 */
public class StorehouseData {
    public byte food;
    public byte oil;
    public byte steel;
    public byte mineral;
}
