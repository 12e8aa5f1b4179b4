/*
 * A clickable task icon that restores its look on click and, through the shared game session,
 * fetches the task list and opens the first task. requestTaskList shows loading and sends 10006;
 * that reply hides loading and calls showFirstTask, which remembers the first entry's title and
 * sends a TaskGetRequest for it. A 10002 reply opens a detail window named after that title on
 * success, or shows the error and fetches the list again.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belleria.war2victory.activity.GameActivity;
import com.belleria.war2victorylib.R;

import app.image.request.GameSession;
import app.image.request.RequestCallback;
import app.image.request.RequestTask;
import app.net.army.ArmyDetailPacket;
import app.net.army.MailListPacket;
import app.net.army.ReportInfo;
import app.battle.hud.BattleHud;
import app.mission.ui.MissionDetailView;
import app.ui.task.request.TaskGetRequest;
import game.widget.action.ClickAction;
import game.widget.action.ClickActionListener;

import java.util.ArrayList;

/**
 * 任务Icon
 */
public class TaskIconView extends ClickAction implements RequestCallback {
	public static TaskIconView instance;

	public final View itemView;
	public final ImageView iconView;
	public String currentTaskName;


	public TaskIconView(Context context, ViewGroup view) {
		super(context);
		itemView = view;
		iconView = (ImageView) view.findViewById(R.id.task_icon_icon);
		view.setBackgroundResource(R.drawable.button_menu_item_selector);
		iconView.setImageResource(R.drawable.newbie_task_tip_yellow);
		super.view = view;
		view.setOnClickListener(new ClickActionListener(this));
	}
	

	@Override
	public void execute() {
		// Sets the same background and yellow tip icon as the constructor, so each run returns the
		// icon to its starting look.
		itemView.setBackgroundResource(R.drawable.button_menu_item_selector);
		iconView.setImageResource(R.drawable.newbie_task_tip_yellow);
	}
	
	

	// The names the guide steps use: the first three restore the icon as a click does, the other
	// three then open the first task as a click does.
	public void reset() {
		execute();
	}

	public void refresh() {
		execute();
	}

	public void hideTip() {
		execute();
	}

	public void start() {
		showFirstTask();
	}

	public void open() {
		showFirstTask();
	}

	public void showDetail() {
		showFirstTask();
	}

	/*
	 * 请求任务列表
	 */
	public void requestTaskList() {
		GameActivity.instance.showLoading();

		GameSession s = GameSession.INSTANCE;
		s.sendRequest(false, this, 10006);
	}


	@Override
	public void onTaskComplete(RequestTask task) {
		int protocolId = task.protocolId;

		// Both replies hide the loading shown by requestTaskList. The 10006 reply does so whatever
		// its errorCode.
		if (protocolId == 10006) {
			GameActivity.instance.hideLoading();
			showFirstTask();
		} else if (protocolId == 10002) {
			RequestTask packet = (ArmyDetailPacket) task;
			GameActivity.instance.hideLoading();
			// errorCode 1 opens the detail window with currentTaskName from the last
			// showFirstTask. Any other code shows the message and requests 10006 again, which
			// leads back to showFirstTask.
			if (packet.errorCode == 1) {
				MissionDetailView missionDetailView = new MissionDetailView(null, currentTaskName);
				GameActivity.instance.windowManager.openWindow(missionDetailView);
			} else {
				BattleHud.getInstance().toast.show(task.errorMessage);

				GameSession session = GameSession.INSTANCE;
				session.sendRequest(false, this, 10006);
			}
		}
	}

	/**
	 * 显示第一项任务
	 */
	public void showFirstTask() {
		GameSession session = GameSession.INSTANCE;
		MailListPacket reportListPacket = (MailListPacket) session.getData(10006);
		ArrayList<ReportInfo> reportList = reportListPacket.list;
		// An empty list does nothing. Only the first entry is used, and its title is kept so a
		// later 10002 reply can name the window.
		if (reportList.size() > 0) {
			final ReportInfo info = reportList.get(0);
			currentTaskName = info.title;
			TaskGetRequest request = new TaskGetRequest(null, info.title, info.id, true);
			request.state = 0;
			request.send();

		}
	}
}
