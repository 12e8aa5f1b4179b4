/*
 * Wraps one army grid adapter so a Handler can run it later and mark that adapter's data set
 * invalidated.
 */
package app.welmeto;

public class ArmyGridRefresher implements Runnable {
    public final FormationPage.ArmyGridAdapter armyGridAdapter;

    public ArmyGridRefresher(FormationPage.ArmyGridAdapter armyGridAdapter) {
        this.armyGridAdapter = armyGridAdapter;
    }

    @Override
    public void run() {
        armyGridAdapter.notifyDataSetInvalidated();
    }
}
