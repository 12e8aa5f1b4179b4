/*
 * Two notifications, one at start and one at end.
 */
package app.game;

public interface ProgressListener {
    void onProgressStart(int progress);

    void onProgressEnd(int max);
}
