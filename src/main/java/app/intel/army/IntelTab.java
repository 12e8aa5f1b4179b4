/*
 * Tab window that holds a single report list page. The first constructor also registers the tab as
 * a TaskManager listener with timer ticks. The second constructor instead passes a position to the
 * report page. Task reloads and ticks both call onRefresh, and onSuspend removes the listener.
 */
package app.intel.army;

import com.belleria.war2victorylib.R;

import app.ui.window.AbstractWindow;
import app.ui.window.TabWindow;
import game.net.task.TaskListener;
import game.net.task.TaskManager;
import timer.SlowTimer;

public class IntelTab  extends TabWindow implements TaskListener {
	public IntelTab(AbstractWindow parent) {
		super(parent);
		setTitleRes(R.string.S380);
		addChild(new ReportListPage(R.string.S10113));
		TaskManager intelManager=TaskManager.getInstance();
		intelManager.listeners.add(this);
		SlowTimer.getInstance().registerObserver(1, intelManager);
	}
	
	public IntelTab(AbstractWindow parent, int posX, int posY) {
		super(parent);
		setTitleRes(R.string.S380);
		ReportListPage reportListPage = new ReportListPage(R.string.S10113);
		reportListPage.posX = posX;
		reportListPage.posY = posY;
		addChild(reportListPage);
	}

	@Override
	public void onSuspend() {
		super.onSuspend();
		TaskManager.getInstance().removeListener(this);
	}
	
	@Override
	public void onTasksReloaded() {
		this.onRefresh();
	}
	
	@Override
	public void onTick() {
		onRefresh();
	}
}
