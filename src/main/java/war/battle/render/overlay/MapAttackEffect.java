/*
 * Starts a looping map_attack animation with text "1"; both flags start false.
 */
package war.battle.render.overlay;

public class MapAttackEffect extends MapEffect {
    public boolean pulsing = false;
    public boolean finished;

    public MapAttackEffect(long startTime) {
        this.init("map_attack", "1", true);
    }
}
