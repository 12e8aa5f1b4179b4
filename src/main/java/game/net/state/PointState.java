/*
 * Level and duration that MarchStartHandler copies into its 2006 request.
 */
package game.net.state;

public class PointState {
    public long duration;
    public int  level;
}
