/*
 * Shows a looping win or lose marker at a position. result 1 uses map_win and 0 uses map_lose; any
 * other value leaves the sprite name null. finished ends up true, while hidden and pending start
 * false.
 */
package war.battle.render.overlay;

public class MapResultEffect extends MapEffect {
    public int posY;
    public int posX;
    public int result;
    public long startTime;
    public boolean finished;
    public boolean pending;
    public boolean hidden;
    public long marchId;
    public boolean refreshDue;

    public MapResultEffect(int result, int posX, int posY, long startTime) {
        this.finished = false;
        this.hidden = false;
        this.result = result;
        this.startTime = startTime;
        this.pending = false;
        this.finished = true;
        this.posX = posX;
        this.posY = posY;
        String effectName = null;
        if (result == 0) {
            effectName = "map_lose";
        } else if (result == 1) {
            effectName = "map_win";
        }

        init(effectName, "1", true);
    }
}
