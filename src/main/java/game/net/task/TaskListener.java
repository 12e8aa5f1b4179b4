package game.net.task;

/**
 * onTasksReloaded runs after each reload reply; onTick runs on timer updates while tracked tasks exist.
 */
public interface TaskListener {
    void onTasksReloaded();

    void onTick();
}
