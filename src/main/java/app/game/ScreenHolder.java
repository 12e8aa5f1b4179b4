/*
 * Holds one Building as a BuildingProgressView.ProgressCallback; the screen reference is fixed at
 * construction.
 */
package app.game;

public class ScreenHolder implements BuildingProgressView.ProgressCallback {
    public final Building screen;

    public ScreenHolder(Building screen) {
        this.screen = screen;
    }

}
