/*
 * Holds a fixed table of steps 1 to 7 and an index starting at zero.
 */
package war.battle.render.overlay;

public class StepTable {
    public int index;
    public static final int[] STEPS = new int[]{1, 2, 3, 4, 5, 6, 7};

    public StepTable() {
        this.index = 0;
    }
}
