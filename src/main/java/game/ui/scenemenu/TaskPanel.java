/*
 * Tab window with three pages, bound to the shared TaskManager. The constructor reloads task data,
 * adds itself as a manager listener, and registers the manager with SlowTimer under key 1. Reload
 * and tick callbacks both refresh the window through the superclass. onSuspend removes the
 * listener, and onResume clears the manager after the superclass resumes.
 */
package game.ui.scenemenu;

import game.net.task.TaskListener;
import game.net.task.TaskManager;
import timer.SlowTimer;
import app.intel.army.ArmyInfoPanel;
import app.intel.army.EnemyInfoPage;
import app.ui.window.TabWindow;
import com.belleria.war2victorylib.R;

/**
 * 任务面板
 */
public class TaskPanel extends TabWindow implements TaskListener {

	public final TaskManager manager;
	
	public TaskPanel() {
		super(null);
		setTitleRes(R.string.S10272);
		this.manager = TaskManager.getInstance();
		this.manager.reloadData();
		this.manager.listeners.add(this);
		SlowTimer.getInstance().registerObserver(1, this.manager);
		
		addChild(new ArmyInfoPanel(R.string.nv01s626, R.string.nv01s627));
		addChild(new EnemyInfoPage(R.string.S10112));
		addChild(new FightShowPage(R.string.S10272));
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		
	}

	@Override
	public void onTasksReloaded() {
		super.onRefresh();
	}
	@Override
	public void onTick() {
		super.onRefresh();
	}

	@Override
	public void onSuspend() {
		manager.removeListener(this);
		super.onSuspend();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Clearing runs after super.onResume, once the window has resumed.
		manager.clearAll();
	}
}
