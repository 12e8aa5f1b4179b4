/*
 * Tab window for intelligence holding one report page, refreshed whenever onTasksReloaded or
 * onTick is called. At construction it adds itself as a TaskManager listener and registers the
 * manager as SlowTimer observer 1. onSuspend removes the listener, and onResume calls clearAll on
 * the manager.
 */
package app.intel.army;

import app.ui.window.TabWindow;
import com.belleria.war2victorylib.R;
import game.net.task.TaskListener;
import game.net.task.TaskManager;
import timer.SlowTimer;

/**
 * 情报界面
 *
 */
public class IntelligenceScreen extends TabWindow implements TaskListener {
    public final TaskManager listManager;

    public IntelligenceScreen() {
        super(null);

        setTitleRes(R.string.S380);
        addChild(new ReportListPage(R.string.S10113));

        listManager = TaskManager.getInstance();
        listManager.listeners.add(this);

        SlowTimer.getInstance().registerObserver(1, listManager);
    }

    @Override
    public void onTasksReloaded() {
        onRefresh();
    }

    @Override
    public void onTick() {
        onRefresh();
    }

    @Override
    public void onSuspend() {
        listManager.removeListener(this);
        super.onSuspend();
    }

    @Override
    public void onResume() {
        super.onResume();
        listManager.clearAll();
    }

}
