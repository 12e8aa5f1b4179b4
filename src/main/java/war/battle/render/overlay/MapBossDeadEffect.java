/*
 * Plays the looping boss-death map animation for a cell. mapFlag 0 or 1 picks the land sprite and
 * 2 picks the sea sprite; any other value leaves the sprite name null.
 */
package war.battle.render.overlay;

public class MapBossDeadEffect extends MapEffect {
    public int level;
    public int cellY;
    public int cellX;
    public boolean pending;
    public int result;

    public MapBossDeadEffect(int mapFlag, int cellY, int level, int cellX) {
        this.cellX = cellX;
        this.cellY = cellY;
        this.level = level;
        this.pending = false;
        String name = null;
        if (mapFlag == 0 || mapFlag == 1) {
            name = "map_boss_dead_land";
        } else if (mapFlag == 2) {
            name = "map_boss_dead_sea";
        }
        init(name, "1", true);
    }
}
