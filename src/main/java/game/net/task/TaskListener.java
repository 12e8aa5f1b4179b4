package game.net.task;

/**
 * onRefresh2 runs after each reload reply; onTick runs on timer updates while tracked tasks exist.
 */
public interface TaskListener {
    void onRefresh2();

    void onTick();
}
